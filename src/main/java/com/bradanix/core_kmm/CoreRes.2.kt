package com.bradanix.core_kmm

import dev.icerock.moko.resources.ImageResource
import dev.icerock.moko.resources.PluralsResource
import dev.icerock.moko.resources.ResourceContainer
import dev.icerock.moko.resources.ResourcePlatformDetails
import dev.icerock.moko.resources.StringResource

/**
 * Shared code reaches images and plurals through these nested objects. The property names act as
 * the stable keys, while the R ids behind them belong to the Android side.
 */
object CoreRes {

    /**
     * Each ImageResource only wraps an Android R.drawable id. Android can assign different id
     * numbers in another build, so code should keep the property, not the raw Int, in saved state
     * or across processes.
     */
    object images : ResourceContainer<ImageResource> {
        /**
         * The container is built with an empty ResourcePlatformDetails. It carries nothing beyond
         * the R ids used below.
         */
        override val __platformDetails: ResourcePlatformDetails = ResourcePlatformDetails()
        /**
         * The Kotlin names keep their mixed case, but Android resource names must be lowercase.
         * For example, icon_profileSettings points to R.drawable.icon_profilesettings and BlueStar
         * to R.drawable.bluestar. A rename must change both sides, or the R reference fails to
         * compile.
         */
        val search = ImageResource(R.drawable.search)
        val ic_account_wallet = ImageResource(R.drawable.ic_account_wallet)
        val icon_map_pin = ImageResource(R.drawable.icon_map_pin)
        val ic_trivia = ImageResource(R.drawable.ic_trivia)
        val onboardingDrinks = ImageResource(R.drawable.onboardingdrinks)
        val icon_arcade = ImageResource(R.drawable.icon_arcade)
        val onboardingFriends = ImageResource(R.drawable.onboardingfriends)
        val ic_video = ImageResource(R.drawable.ic_video)
        val rectangleblur = ImageResource(R.drawable.rectangleblur)
        val icon_bonus_bar = ImageResource(R.drawable.icon_bonus_bar)
        val icon_profileSettings = ImageResource(R.drawable.icon_profilesettings)
        val onboarding_nsm_header = ImageResource(R.drawable.onboarding_nsm_header)
        val ic_delete = ImageResource(R.drawable.ic_delete)
        val songlocked = ImageResource(R.drawable.songlocked)
        val visa = ImageResource(R.drawable.visa)
        val ic_trashcan = ImageResource(R.drawable.ic_trashcan)
        val icon_help = ImageResource(R.drawable.icon_help)
        val clock_history = ImageResource(R.drawable.clock_history)
        val maestro = ImageResource(R.drawable.maestro)
        val ic_history = ImageResource(R.drawable.ic_history)
        val fling_arrow = ImageResource(R.drawable.fling_arrow)
        val icon_promo = ImageResource(R.drawable.icon_promo)
        val incorrect_circle = ImageResource(R.drawable.incorrect_circle)
        val icon_settings = ImageResource(R.drawable.icon_settings)
        val icon_privacy = ImageResource(R.drawable.icon_privacy)
        val diners = ImageResource(R.drawable.diners)
        val icon_amiplay_monocolor = ImageResource(R.drawable.icon_amiplay_monocolor)
        val BlueStar = ImageResource(R.drawable.bluestar)
        val ic_eye_visible = ImageResource(R.drawable.ic_eye_visible)
        val discover = ImageResource(R.drawable.discover)
        val onboardingDuos = ImageResource(R.drawable.onboardingduos)
        /**
         * double_icon and double_icons are two separate drawables, and both appear in values().
         * Merging them would change the list size and break any code that refers to either name.
         */
        val double_icon = ImageResource(R.drawable.double_icon)
        val down_chevron = ImageResource(R.drawable.down_chevron)
        val rightchevron = ImageResource(R.drawable.rightchevron)
        val ic_addPlaylist = ImageResource(R.drawable.ic_addplaylist)
        val trophy = ImageResource(R.drawable.trophy)
        val correct_circle = ImageResource(R.drawable.correct_circle)
        val credits_back = ImageResource(R.drawable.credits_back)
        val icon_autoreload = ImageResource(R.drawable.icon_autoreload)
        val icon_logout = ImageResource(R.drawable.icon_logout)
        val icon_magglass = ImageResource(R.drawable.icon_magglass)
        val Directions = ImageResource(R.drawable.directions)
        val empty_playlist = ImageResource(R.drawable.empty_playlist)
        val close = ImageResource(R.drawable.close)
        val venmo = ImageResource(R.drawable.venmo)
        val CoinStack = ImageResource(R.drawable.coinstack)
        val icon_nsmplay = ImageResource(R.drawable.icon_nsmplay)
        val ic_edit_pencil = ImageResource(R.drawable.ic_edit_pencil)
        val Coins = ImageResource(R.drawable.coins)
        val icon_trivia = ImageResource(R.drawable.icon_trivia)
        val ic_arcade = ImageResource(R.drawable.ic_arcade)
        val tutorial_arrow_straight = ImageResource(R.drawable.tutorial_arrow_straight)
        val OnboardingNext = ImageResource(R.drawable.onboardingnext)
        val ic_eye_visible_off = ImageResource(R.drawable.ic_eye_visible_off)
        val paypal = ImageResource(R.drawable.paypal)
        val ic_addFavorites = ImageResource(R.drawable.ic_addfavorites)
        val icon_venue = ImageResource(R.drawable.icon_venue)
        val unionpay = ImageResource(R.drawable.unionpay)
        val icon_favorite = ImageResource(R.drawable.icon_favorite)
        val facebook = ImageResource(R.drawable.facebook)
        val ic_check_green = ImageResource(R.drawable.ic_check_green)
        val triple_icon = ImageResource(R.drawable.triple_icon)
        val mastercard = ImageResource(R.drawable.mastercard)
        val icon_account = ImageResource(R.drawable.icon_account)
        val QuestionMark = ImageResource(R.drawable.questionmark)
        val Google = ImageResource(R.drawable.google)
        val BackArrow = ImageResource(R.drawable.backarrow)
        val RadioOff = ImageResource(R.drawable.radiooff)
        val Lock_icon = ImageResource(R.drawable.lock_icon)
        val double_icons = ImageResource(R.drawable.double_icons)
        val amex = ImageResource(R.drawable.amex)
        val ic_multiselect = ImageResource(R.drawable.ic_multiselect)
        val star = ImageResource(R.drawable.star)
        val ic_trophy = ImageResource(R.drawable.ic_trophy)
        val icon_nsmplay_monocolor = ImageResource(R.drawable.icon_nsmplay_monocolor)
        val ic_viewArtist = ImageResource(R.drawable.ic_viewartist)
        val ic_menu = ImageResource(R.drawable.ic_menu)
        val ic_wallet = ImageResource(R.drawable.ic_wallet)
        val jcb = ImageResource(R.drawable.jcb)
        val ami_onboarding_icon = ImageResource(R.drawable.ami_onboarding_icon)
        val icon_clef = ImageResource(R.drawable.icon_clef)
        val tutorial_arrow_curved = ImageResource(R.drawable.tutorial_arrow_curved)
        val clock = ImageResource(R.drawable.clock)
        val icApple = ImageResource(R.drawable.icapple)
        val podium = ImageResource(R.drawable.podium)
        val triviaIconLarge = ImageResource(R.drawable.triviaiconlarge)
        val icon_raf = ImageResource(R.drawable.icon_raf)
        val apple_pay = ImageResource(R.drawable.apple_pay)
        val sort = ImageResource(R.drawable.sort)
        val google_pay = ImageResource(R.drawable.google_pay)
        val explicit = ImageResource(R.drawable.explicit)
        val calendar = ImageResource(R.drawable.calendar)
        val generic_card = ImageResource(R.drawable.generic_card)
        val RadioOn = ImageResource(R.drawable.radioon)
        val icon_transactionHistory = ImageResource(R.drawable.icon_transactionhistory)
        val icon_juke = ImageResource(R.drawable.icon_juke)
        val ic_music = ImageResource(R.drawable.ic_music)
        val icon_amiplay = ImageResource(R.drawable.icon_amiplay)
        val tournament_trophy = ImageResource(R.drawable.tournament_trophy)
        val ic_fingerprint = ImageResource(R.drawable.ic_fingerprint)
        val tutorial_alert_icon = ImageResource(R.drawable.tutorial_alert_icon)
        val icon_termcondition = ImageResource(R.drawable.icon_termcondition)
        val newplaylist = ImageResource(R.drawable.newplaylist)
        val generic_game = ImageResource(R.drawable.generic_game)
        val icon_notfavorite = ImageResource(R.drawable.icon_notfavorite)
        val ic_more = ImageResource(R.drawable.ic_more)

        /**
         * Every property above must also be listed here, since values() is an explicit list and
         * not reflection. A new image left out of this list still resolves by name but is never
         * returned by values(). The order follows the declarations, and the list is rebuilt on
         * each call.
         */
        override fun values(): List<ImageResource> = listOf(
            search, ic_account_wallet, icon_map_pin, ic_trivia,
            onboardingDrinks, icon_arcade, onboardingFriends, ic_video, rectangleblur, icon_bonus_bar,
            icon_profileSettings, onboarding_nsm_header, ic_delete, songlocked, visa, ic_trashcan, icon_help,
            clock_history, maestro, ic_history, fling_arrow, icon_promo, incorrect_circle, icon_settings,
            icon_privacy, diners, icon_amiplay_monocolor, BlueStar, ic_eye_visible, discover, onboardingDuos,
            double_icon, down_chevron, rightchevron, ic_addPlaylist, trophy, correct_circle, credits_back,
            icon_autoreload, icon_logout, icon_magglass, Directions, empty_playlist, close, venmo, CoinStack,
            icon_nsmplay, ic_edit_pencil, Coins, icon_trivia, ic_arcade, tutorial_arrow_straight,
            OnboardingNext, ic_eye_visible_off, paypal, ic_addFavorites, icon_venue, unionpay, icon_favorite,
            facebook, ic_check_green, triple_icon, mastercard, icon_account, QuestionMark, Google, BackArrow,
            RadioOff, Lock_icon, double_icons, amex, ic_multiselect, star, ic_trophy, icon_nsmplay_monocolor,
            ic_viewArtist, ic_menu, ic_wallet, jcb, ami_onboarding_icon, icon_clef, tutorial_arrow_curved,
            clock, icApple, podium, triviaIconLarge, icon_raf, apple_pay, sort, google_pay, explicit, calendar,
            generic_card, RadioOn, icon_transactionHistory, icon_juke, ic_music, icon_amiplay,
            tournament_trophy, ic_fingerprint, tutorial_alert_icon, icon_termcondition, newplaylist,
            generic_game, icon_notfavorite, ic_more
        )
    }

    object plurals : ResourceContainer<PluralsResource> {
        override val __platformDetails: ResourcePlatformDetails = ResourcePlatformDetails()
        /**
         * A PluralsResource holds only the R.plurals id. The quantity string is picked when it is
         * formatted with a count, following the device locale's plural rules. A count of 1 and a
         * count of 5 can therefore give different forms of the same key.
         */
        val bottomSheetPlaySong = PluralsResource(R.plurals.bottomSheetPlaySong)
        val bottomSheetPlaySongPriority = PluralsResource(R.plurals.bottomSheetPlaySongPriority)
        val multiSelectPlayBtn = PluralsResource(R.plurals.multiSelectPlayBtn)
        /**
         * This is a separate key from multiSelectPlayBtn, not an extra argument to it. Callers
         * choose between the two themselves.
         */
        val multiSelectPlayBtnWithBonus = PluralsResource(R.plurals.multiSelectPlayBtnWithBonus)
        val selectFirstMultiselect = PluralsResource(R.plurals.selectFirstMultiselect)
        val songCount = PluralsResource(R.plurals.songCount)
        val albumCount = PluralsResource(R.plurals.albumCount)
        val videoCount = PluralsResource(R.plurals.videoCount)

        /**
         * As with images, this list is kept by hand. A plural declared above but missing here is
         * skipped by anything that walks values().
         */
        override fun values(): List<PluralsResource> = listOf(
            bottomSheetPlaySong, bottomSheetPlaySongPriority,
            multiSelectPlayBtn, multiSelectPlayBtnWithBonus, selectFirstMultiselect, songCount, albumCount,
            videoCount
        )
    }

    object strings : ResourceContainer<StringResource>
}
