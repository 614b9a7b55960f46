/*
 * Collects this module's Android colour, drawable, plurals and string resource ids into four
 * nested moko-resources containers under CoreRes, so shared code can pass typed handles around
 * instead of bare ints. Each nested object implements ResourceContainer for one kind of resource:
 * it overrides __platformDetails with its own ResourcePlatformDetails, declares one handle per
 * resource, and returns those handles from values() as a list built on each call. An id goes in
 * when a handle is constructed, and it becomes a colour, a picture or text only later, when some
 * caller resolves the handle against the platform. The four containers share no state and are
 * separate singletons, each set up on its own first access, so reading a colour does not build the
 * string table.
 */
package com.bradanix.core_kmm

import dev.icerock.moko.resources.ColorResource
import dev.icerock.moko.resources.ImageResource
import dev.icerock.moko.resources.PluralsResource
import dev.icerock.moko.resources.ResourceContainer
import dev.icerock.moko.resources.ResourcePlatformDetails
import dev.icerock.moko.resources.StringResource

/**
 * Shared code reaches images and plurals through these nested objects. The property names act as
 * the stable keys, while the R ids behind them belong to the Android side.
 *
 * Holder for the shared string handles. Callers reach them as CoreRes.strings.<name>, and the
 * object itself has no public state or members of its own.
 *
 * Holds no state of its own beyond contentHash. It only scopes the nested containers, so callers
 * write CoreRes.strings.<name>.
 *
 * Shared string table for common code. R carries no import, so it is the R class of this module's
 * own package, and every id below comes from this module's string resources. A key renamed or
 * deleted in the XML stops this file from compiling until the matching line here changes too.
 *
 * Resource handles for the core module, kept as singletons so every screen shares the same
 * instances instead of building its own.
 *
 * Shared code reaches platform text through this object, so common code can name a string by
 * property while each entry here points at an Android string id.
 *
 * Shared code reaches every string through this object, so each property name is the key callers
 * use; the R.string id behind it only resolves on Android.
 *
 * A Kotlin object has a single instance, so every caller reaching CoreRes.strings gets the same
 * container and the same StringResource properties.
 */
object CoreRes {
    private val contentHash: String = "a26b978b5dc0bef0f2e7c097db0cebe1"

    /**
     * Colour handles reached as CoreRes.colors.<name>. Kotlin members are public by default, so
     * the explicit public here and on each val has the same effect as the bare declarations in
     * images and plurals. Adding a colour takes three steps: define it in the colour resources,
     * declare a property here, and add it to the listOf call in values(). Skipping the last step
     * still compiles, because nothing checks that values() is complete.
     */
    public object colors : ResourceContainer<ColorResource> {
        /**
         * ResourceContainer requires this member. Each container calls the no-argument constructor
         * itself, so colors, images, plurals and strings hold four separate
         * ResourcePlatformDetails instances, not one shared value. It is a val set once during the
         * object's initialisation, so every read of it returns that same instance.
         */
        override val __platformDetails: ResourcePlatformDetails = ResourcePlatformDetails()

        /**
         * Each ColorResource holds only an R.color id from this module's own R class. No colour
         * value is stored here. Property names mirror the resource names exactly, so renaming a
         * resource means renaming the property as well.
         */
        public val androidBlue: ColorResource = ColorResource(R.color.androidBlue)

        public val amiDivider: ColorResource = ColorResource(R.color.amiDivider)

        public val amiText: ColorResource = ColorResource(R.color.amiText)

        public val amiGreen: ColorResource = ColorResource(R.color.amiGreen)

        public val amiRed: ColorResource = ColorResource(R.color.amiRed)

        /**
         * The three trivia button gradient colours are independent ids. Nothing here orders them
         * into a gradient, so a caller that builds one decides which colour comes first and must
         * pass all three. Removing one of them breaks only the callers that name it.
         */
        public val trivia_button_gradient_blue: ColorResource = ColorResource(R.color.trivia_button_gradient_blue)

        public val trivia_button_gradient_purple: ColorResource = ColorResource(R.color.trivia_button_gradient_purple)

        public val trivia_button_gradient_pink: ColorResource = ColorResource(R.color.trivia_button_gradient_pink)

        public val bonus_credit_pink: ColorResource = ColorResource(R.color.bonus_credit_pink)

        public val amiBlue: ColorResource = ColorResource(R.color.amiBlue)

        public val amiBlueDark: ColorResource = ColorResource(R.color.amiBlueDark)

        public val amiBluePressed: ColorResource = ColorResource(R.color.amiBluePressed)

        public val amiLightBlue: ColorResource = ColorResource(R.color.amiLightBlue)

        public val amiPurple: ColorResource = ColorResource(R.color.amiPurple)

        /**
         * Start and End are two unrelated ids as far as this object can tell. A gradient drawn
         * from them needs both handles passed in the right order, and passing them swapped
         * reverses the gradient without any error. values() lists Start directly before End.
         */
        public val amiGradientBlueStart: ColorResource = ColorResource(R.color.amiGradientBlueStart)

        public val amiGradientBlueEnd: ColorResource = ColorResource(R.color.amiGradientBlueEnd)

        /**
         * The yellow pair follows the same rule as the blue pair above: each colour is read on its
         * own, and nothing keeps the two in step. If one of them is edited in the resources, the
         * other keeps its old value until it is edited too.
         */
        public val addFundsGradientYellowStart: ColorResource = ColorResource(R.color.addFundsGradientYellowStart)

        public val addFundsGradientYellowEnd: ColorResource = ColorResource(R.color.addFundsGradientYellowEnd)

        public val amiBLPrimaryBlue: ColorResource = ColorResource(R.color.amiBLPrimaryBlue)

        public val amiBLsecondaryLightBlue: ColorResource = ColorResource(R.color.amiBLsecondaryLightBlue)

        public val amiBLTextDarkBlue: ColorResource = ColorResource(R.color.amiBLTextDarkBlue)

        /**
         * These two are declared after the three amiBL entries rather than next to the yellow
         * pair. values() follows declaration order, so code that walks the list meets the yellow
         * pair and this blue pair with three other colours between them. Code that needs the pairs
         * side by side should name the properties instead of relying on list position.
         */
        public val addFundsGradientBlueStart: ColorResource = ColorResource(R.color.addFundsGradientBlueStart)

        public val addFundsGradientBlueEnd: ColorResource = ColorResource(R.color.addFundsGradientBlueEnd)

        public val amiBLInformationBlueBackground: ColorResource = ColorResource(R.color.amiBLInformationBlueBackground)

        public val amiBLInformationBlueText: ColorResource = ColorResource(R.color.amiBLInformationBlueText)

        /**
         * amiWhiteSubtitle and amiSubtitleWhite, further down, use the same words in a different
         * order. They are separate properties backed by separate R.color ids and both appear in
         * values(). Changing the colour behind one leaves the other untouched, so check which name
         * a screen uses before editing either.
         */
        public val amiWhiteSubtitle: ColorResource = ColorResource(R.color.amiWhiteSubtitle)

        public val amiWhiteSearch: ColorResource = ColorResource(R.color.amiWhiteSearch)

        public val amiSearchBlueBackground: ColorResource = ColorResource(R.color.amiSearchBlueBackground)

        public val amiViewAll: ColorResource = ColorResource(R.color.amiViewAll)

        public val horizontalMusicBackground: ColorResource = ColorResource(R.color.horizontalMusicBackground)

        public val bottomSheetBackground: ColorResource = ColorResource(R.color.bottomSheetBackground)

        /**
         * This entry and the next are plain colour ids like all the others here. In the list
         * returned by values() this one sits at index 31, counting from zero: androidBlue is 0 and
         * clearBackground is 49. Inserting a colour above it in the listOf call moves it to index
         * 32, so code that reads values() by position breaks when the list changes.
         */
        public val googleBlue: ColorResource = ColorResource(R.color.googleBlue)

        public val facebookBlue: ColorResource = ColorResource(R.color.facebookBlue)

        public val unavailableGray: ColorResource = ColorResource(R.color.unavailableGray)

        public val triviaSkipPlayNowText: ColorResource = ColorResource(R.color.triviaSkipPlayNowText)

        /**
         * Unselected, selected and border are three independent handles. Nothing here switches
         * between the selected and unselected colour, so the caller picks a handle from its own
         * selection state on every redraw.
         */
        public val triviaUnselectedPill: ColorResource = ColorResource(R.color.triviaUnselectedPill)

        public val triviaSelectedPill: ColorResource = ColorResource(R.color.triviaSelectedPill)

        public val triviaPillBorder: ColorResource = ColorResource(R.color.triviaPillBorder)

        /**
         * This is the second white subtitle colour. See amiWhiteSubtitle above; the two differ
         * only in word order, and the compiler accepts either name, so choosing the wrong one
         * produces no error, only a different colour if the resource values differ.
         */
        public val amiSubtitleWhite: ColorResource = ColorResource(R.color.amiSubtitleWhite)

        public val clickableLinkBlue: ColorResource = ColorResource(R.color.clickableLinkBlue)

        public val iconLightBlue: ColorResource = ColorResource(R.color.iconLightBlue)

        /**
         * amiGold and amiGoldSoft are separate ids with no link between them in this file. A
         * softer shade is not derived from the base colour here, so changing amiGold leaves
         * amiGoldSoft as it was.
         */
        public val amiGold: ColorResource = ColorResource(R.color.amiGold)

        public val amiGoldSoft: ColorResource = ColorResource(R.color.amiGoldSoft)

        /**
         * The handle stores one id whatever the current theme. Any difference between light and
         * dark rendering has to come from the resource folders that define this id, because
         * nothing in this object checks the theme.
         */
        public val amiDarkThemeBackground: ColorResource = ColorResource(R.color.amiDarkThemeBackground)

        public val amiInversionSurface: ColorResource = ColorResource(R.color.amiInversionSurface)

        public val amiSubtitleGrey: ColorResource = ColorResource(R.color.amiSubtitleGrey)

        public val amiArtistGray: ColorResource = ColorResource(R.color.amiArtistGray)

        public val amiLabelGray: ColorResource = ColorResource(R.color.amiLabelGray)

        public val amiTabBarGray: ColorResource = ColorResource(R.color.amiTabBarGray)

        /**
         * clearBackground is declared last and is also last in values(), at index 49 of fifty
         * entries. A new colour appended after it needs a comma after clearBackground in the
         * listOf call before the new name.
         */
        public val clearBackground: ColorResource = ColorResource(R.color.clearBackground)

        /**
         * Builds a new fifty-element list on each call, holding every colour declared above in the
         * same order. values()[0] is androidBlue and values()[49] is clearBackground. The list
         * reads properties that are already initialised once colors exists, so calling it from
         * outside the object never sees an empty slot. A colour left out of this call can still be
         * used by name, but code that walks values() will not see it.
         */
        override fun values(): List<ColorResource> = listOf(androidBlue,
        amiDivider, amiText, amiGreen, amiRed, trivia_button_gradient_blue,
        trivia_button_gradient_purple, trivia_button_gradient_pink, bonus_credit_pink,
        amiBlue, amiBlueDark, amiBluePressed, amiLightBlue, amiPurple,
        amiGradientBlueStart, amiGradientBlueEnd, addFundsGradientYellowStart,
        addFundsGradientYellowEnd, amiBLPrimaryBlue, amiBLsecondaryLightBlue,
        amiBLTextDarkBlue, addFundsGradientBlueStart, addFundsGradientBlueEnd,
        amiBLInformationBlueBackground, amiBLInformationBlueText, amiWhiteSubtitle,
        amiWhiteSearch, amiSearchBlueBackground, amiViewAll, horizontalMusicBackground,
        bottomSheetBackground, googleBlue, facebookBlue, unavailableGray,
        triviaSkipPlayNowText, triviaUnselectedPill, triviaSelectedPill,
        triviaPillBorder, amiSubtitleWhite, clickableLinkBlue, iconLightBlue,
        amiGold, amiGoldSoft, amiDarkThemeBackground, amiInversionSurface,
        amiSubtitleGrey, amiArtistGray, amiLabelGray, amiTabBarGray, clearBackground)

    }

    /**
     * Image handles wrapping R.drawable ids. Unlike the colour names, many property names here do
     * not match their drawable id letter for letter. Android file-based resource names must be
     * lower case, so onboardingDrinks points at R.drawable.onboardingdrinks. When a drawable file
     * is renamed, both the id inside the parentheses and, if wanted, the property name must be
     * changed by hand, because neither follows the other.
     */
    object images : ResourceContainer<ImageResource> {
        /**
         * The second of the four independent ResourcePlatformDetails instances. It is built with
         * no arguments, like the others, and lives as long as the images object.
         */
        override val __platformDetails: ResourcePlatformDetails = ResourcePlatformDetails()
        /**
         * The type is left to inference, and the constructor call fixes it as ImageResource, the
         * same as an explicit annotation would. One-word entries such as search, sort and close
         * match their ids exactly only because those names are already lower case.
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
        /**
         * The property keeps a capital S while the drawable id is icon_profilesettings. Searching
         * the drawable folder for the property name finds nothing; search for the lower-cased
         * form. icon_transactionHistory and ic_addPlaylist follow the same pattern.
         */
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
        /**
         * A property name that starts with a capital letter is legal Kotlin and reads like a type
         * at the call site, but it is still a val holding an ImageResource. Its drawable id is
         * bluestar. Directions, CoinStack, Coins, OnboardingNext, QuestionMark, BackArrow,
         * RadioOff and RadioOn behave the same way.
         */
        val BlueStar = ImageResource(R.drawable.bluestar)
        val ic_eye_visible = ImageResource(R.drawable.ic_eye_visible)
        val discover = ImageResource(R.drawable.discover)
        val onboardingDuos = ImageResource(R.drawable.onboardingduos)
        /**
         * double_icon and double_icons, declared further down, differ by one letter and point at
         * two different drawables. Both are listed in values(), and the compiler accepts either
         * name, so using the wrong one shows the other picture with no error.
         */
        val double_icon = ImageResource(R.drawable.double_icon)
        val down_chevron = ImageResource(R.drawable.down_chevron)
        val rightchevron = ImageResource(R.drawable.rightchevron)
        val ic_addPlaylist = ImageResource(R.drawable.ic_addplaylist)
        /**
         * trophy, ic_trophy and tournament_trophy are three separate drawables. Nothing here ties
         * them together, so a screen that should show the same trophy everywhere has to use the
         * same property everywhere.
         */
        val trophy = ImageResource(R.drawable.trophy)
        val correct_circle = ImageResource(R.drawable.correct_circle)
        val credits_back = ImageResource(R.drawable.credits_back)
        val icon_autoreload = ImageResource(R.drawable.icon_autoreload)
        val icon_logout = ImageResource(R.drawable.icon_logout)
        val icon_magglass = ImageResource(R.drawable.icon_magglass)
        /**
         * Directions holds R.drawable.directions. Like the other capitalised names, the capital
         * exists only in Kotlin, so a rename on the resource side must target the lower-case id.
         */
        val Directions = ImageResource(R.drawable.directions)
        val empty_playlist = ImageResource(R.drawable.empty_playlist)
        val close = ImageResource(R.drawable.close)
        val venmo = ImageResource(R.drawable.venmo)
        /**
         * CoinStack and Coins are two drawables with two ids, coinstack and coins. Neither one is
         * a variant of the other as far as this object is concerned.
         */
        val CoinStack = ImageResource(R.drawable.coinstack)
        val icon_nsmplay = ImageResource(R.drawable.icon_nsmplay)
        val ic_edit_pencil = ImageResource(R.drawable.ic_edit_pencil)
        val Coins = ImageResource(R.drawable.coins)
        /**
         * icon_trivia, ic_trivia above and triviaIconLarge further down are three unrelated ids.
         * Picking one never picks the others, so a size or style change has to be made on each
         * drawable that a screen actually uses.
         */
        val icon_trivia = ImageResource(R.drawable.icon_trivia)
        val ic_arcade = ImageResource(R.drawable.ic_arcade)
        val tutorial_arrow_straight = ImageResource(R.drawable.tutorial_arrow_straight)
        val OnboardingNext = ImageResource(R.drawable.onboardingnext)
        /**
         * ic_eye_visible and ic_eye_visible_off form a pair only by name. Nothing here flips
         * between them, so the caller shows one or the other from its own visibility state.
         */
        val ic_eye_visible_off = ImageResource(R.drawable.ic_eye_visible_off)
        val paypal = ImageResource(R.drawable.paypal)
        val ic_addFavorites = ImageResource(R.drawable.ic_addfavorites)
        val icon_venue = ImageResource(R.drawable.icon_venue)
        val unionpay = ImageResource(R.drawable.unionpay)
        /**
         * icon_favorite and icon_notfavorite, declared near the end, are the two favourite states.
         * They are independent handles, and the caller chooses one from its own data each time it
         * draws.
         */
        val icon_favorite = ImageResource(R.drawable.icon_favorite)
        val facebook = ImageResource(R.drawable.facebook)
        val ic_check_green = ImageResource(R.drawable.ic_check_green)
        val triple_icon = ImageResource(R.drawable.triple_icon)
        val mastercard = ImageResource(R.drawable.mastercard)
        val icon_account = ImageResource(R.drawable.icon_account)
        val QuestionMark = ImageResource(R.drawable.questionmark)
        val Google = ImageResource(R.drawable.google)
        val BackArrow = ImageResource(R.drawable.backarrow)
        /**
         * RadioOff and RadioOn, much further down, are declared far apart. values() preserves
         * declaration order, so in that list RadioOff sits at index 67 and RadioOn at index 93.
         * Code that expects them next to each other must name them directly.
         */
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
        /**
         * icApple points at icapple. The capital A exists only in the property name, so the
         * drawable file must be lower case.
         */
        val icApple = ImageResource(R.drawable.icapple)
        val podium = ImageResource(R.drawable.podium)
        val triviaIconLarge = ImageResource(R.drawable.triviaiconlarge)
        val icon_raf = ImageResource(R.drawable.icon_raf)
        val apple_pay = ImageResource(R.drawable.apple_pay)
        val sort = ImageResource(R.drawable.sort)
        val google_pay = ImageResource(R.drawable.google_pay)
        /**
         * This ImageResource is named explicit, while the string with a similar name is
         * strings.explicit_. The two live in different containers and have different types, so
         * passing one where the other is expected fails to compile.
         */
        val explicit = ImageResource(R.drawable.explicit)
        val calendar = ImageResource(R.drawable.calendar)
        /**
         * Card images such as this generic one are scattered through the list instead of grouped.
         * Nothing here maps a card type to a picture, so code that finds no specific image has to
         * pick its own fallback, for example this handle.
         */
        val generic_card = ImageResource(R.drawable.generic_card)
        val RadioOn = ImageResource(R.drawable.radioon)
        val icon_transactionHistory = ImageResource(R.drawable.icon_transactionhistory)
        val icon_juke = ImageResource(R.drawable.icon_juke)
        val ic_music = ImageResource(R.drawable.ic_music)
        /**
         * icon_amiplay and icon_amiplay_monocolor, like icon_nsmplay and icon_nsmplay_monocolor,
         * are separate drawables. Editing one file leaves its counterpart as it was, because each
         * handle holds only its own id.
         */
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
         * Builds a new 106-element list on each call, in declaration order. values()[0] is search
         * and values()[105] is ic_more. A drawable declared above but missing here still works
         * through its property, but any code that walks values() will not see it.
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

    /**
     * Quantity-dependent strings. A PluralsResource holds only the R.plurals id, and the count is
     * supplied when the text is resolved. Android then picks the form for that count by the
     * current locale's plural rules, so a count of 1 and a count of 5 can give different text from
     * the same handle.
     */
    object plurals : ResourceContainer<PluralsResource> {
        /**
         * Third ResourcePlatformDetails instance, built the same way as the others and independent
         * of them.
         */
        override val __platformDetails: ResourcePlatformDetails = ResourcePlatformDetails()
        /**
         * bottomSheetPlaySong and bottomSheetPlaySongPriority are two separate plurals. The caller
         * chooses between them by whether the play is a priority one, and then passes the count.
         * Nothing here makes that choice.
         */
        val bottomSheetPlaySong = PluralsResource(R.plurals.bottomSheetPlaySong)
        /**
         * The priority variant has its own quantity forms, so a locale can word the singular and
         * the plural of the priority case differently from the plain one.
         */
        val bottomSheetPlaySongPriority = PluralsResource(R.plurals.bottomSheetPlaySongPriority)
        /**
         * multiSelectPlayBtn and multiSelectPlayBtnWithBonus are independent. Switching to the
         * bonus wording is the caller's decision, and both still need the count passed in when
         * they are resolved.
         */
        val multiSelectPlayBtn = PluralsResource(R.plurals.multiSelectPlayBtn)
        /**
         * A bonus amount, if the text shows one, is not held here. Anything besides the quantity
         * has to be passed as a format argument by the caller.
         */
        val multiSelectPlayBtnWithBonus = PluralsResource(R.plurals.multiSelectPlayBtnWithBonus)
        /**
         * This plural sits beside the plain strings selectMultiple and selectAllMultiselect in the
         * strings object, but it is resolved with a count, unlike them.
         */
        val selectFirstMultiselect = PluralsResource(R.plurals.selectFirstMultiselect)
        /**
         * songCount, albumCount and videoCount are counted labels. The plain strings songs, albums
         * and videos in the strings object have no quantity, so use these when the number is
         * known.
         */
        val songCount = PluralsResource(R.plurals.songCount)
        val albumCount = PluralsResource(R.plurals.albumCount)
        /**
         * videoCount is the last plural declared, and it is also last in values(), at index 7 of
         * eight.
         */
        val videoCount = PluralsResource(R.plurals.videoCount)

        /**
         * Builds a new eight-element list on each call, in declaration order, from
         * bottomSheetPlaySong at index 0 to videoCount at index 7. A plural left out of this list
         * still resolves through its property, but code that walks values() will not see it.
         */
        override fun values(): List<PluralsResource> = listOf(
            bottomSheetPlaySong, bottomSheetPlaySongPriority,
            multiSelectPlayBtn, multiSelectPlayBtnWithBonus, selectFirstMultiselect, songCount, albumCount,
            videoCount
        )
    }

    /**
     * Each property wraps one Android R.string id in a moko-resources StringResource, so common
     * code can pass the handle around and resolve the text later. A property only compiles while
     * the key named in R.string exists in the Android string resources. Deleting or renaming a
     * resource key therefore breaks this file, while renaming a property alone leaves the key
     * untouched and only breaks callers. Because this is a Kotlin object, all of these vals are
     * created together the first time strings is accessed.
     *
     * Call sites reach entries as CoreRes.strings.<name>, so renaming this object or moving an
     * entry changes every one of them. Kotlin builds the object, and with it every StringResource
     * below, on first access. JVM class initialisation guards that, so concurrent first use from
     * several threads still sees one fully built instance. The cost is one small wrapper per
     * entry, because each holds an int id rather than loaded text.
     *
     * Being an object, all entries below are created once, the first time strings is accessed.
     * Implementing ResourceContainer lets moko-resources treat them as one string set.
     *
     * The lower-case object name keeps call sites in the form CoreRes.strings.x, matching the
     * R.string.x shape it wraps. Renaming it changes every call site that uses these strings.
     *
     * Implementing ResourceContainer<StringResource> lets this object go anywhere moko-resources
     * expects a group of strings. Each property holds only an int id, and the text is looked up
     * from that id when it is read, so changing the device locale needs no change here. The
     * properties are built once, when strings is first accessed.
     *
     * Every property below is set up together the first time any one of them is read, because
     * an object initializes all its properties when it is first loaded. Each entry
     * only wraps an int id, so this is cheap. A missing id fails the build rather than that
     * first read.
     *
     * R is used without a qualifier or an import, so it resolves to the R class generated
     * in this same package. If the package and the generated R ever differ, every
     * reference in this list stops compiling.
     *
     * Each property name copies its R.string key exactly, including case. The mix of
     * snake_case, camelCase and run-together names such as paymentmethodempty comes from the
     * keys themselves. Normalising a name here alone leaves it out of step with the XML and
     * breaks the lookup at compile time. Text is resolved from the id only when a caller asks
     * for it, so the current locale at that moment decides the language.
     *
     * Each entry holds only an Android resource id, never text, so the wording is resolved for the
     * current locale when it is shown. Every R.string key used here must exist in the string
     * resources, or the build fails.
     *
     * Each StringResource holds only the integer id from R.string. The text is read when a
     * caller resolves it against a context, not when this object is created, so the same
     * instance serves every locale.
     *
     * R is not imported, so it is this package's R class. Every id below must exist as a
     * string resource in this module, or the file will not compile. Removing a resource
     * therefore means removing its property here too.
     *
     * Each property wraps an Android string resource id taken from the R class of this same
     * package, which is why no import is needed. The id is checked when the code is compiled.
     * Removing an R.string entry that a property still points to therefore fails the build
     * rather than failing at run time. The properties are assigned once, top to bottom, when
     * strings is first initialized, and every later read returns that same object.
     */
    object strings : ResourceContainer<StringResource> {
        /**
         * The ResourceContainer interface requires this override; it is built here with no
         * arguments.
         *
         * The override that ResourceContainer requires. It is built with the no-argument
         * constructor, and nothing else in this object reads it.
         */
        override val __platformDetails: ResourcePlatformDetails = ResourcePlatformDetails()

        /**
         * values() is one of the two members this container implements. It reports only the names written
         * into its listOf call, in that order. A property declared below but left out of that list can
         * still be used directly, but code that walks values() will never see it. listOf keeps
         * duplicates, so a name written into the list twice is reported twice. The list reads the
         * properties at the moment of the call. Called from inside this object's own initializer,
         * before the properties are assigned, it would hold nulls in their places.
         */
        // Builds a new list of every string resource in this container on each call.
        override fun values(): List<StringResource> =
            listOf(
                favorites,
                myFavorites,
                onboarding_message1,
                no_favorite_locations,
                login_favorites,
                bottomSheetAddToFavorites,
                bottomSheetRemoveFromFavorites,
                dialogRemoveFavoriteMessage,
                ok,
                btn_continue,
                update,
                retry,
                done,
                confirm,
                accept,
                cancel,
                assign,
                change,
                remove,
                error,
                warning,
                attention,
                notNow,
                please_confirm,
                success,
                save,
                rename,
                delete,
                error_general_message,
                error_connection_message,
                my_account,
                exit,
                exitNow,
                go_back,
                back_button,
                account_icon,
                biometric_login,
                hide_password,
                show_password,
                selected_tab,
                information,
                app_logo,
                sort_by,
                error_label,
                clear_search,
                referral_qr_code,
                thumbnail,
                music_screen,
                explicit_,
                blocked,
                video,
                view_all,
                checkmark,
                question,
                lock,
                sunday_short,
                monday_short,
                tuesday_short,
                wednesday_short,
                thursday_short,
                friday_short,
                saturday_short,
                dialogUnknownTitle,
                dialogRetryTitle,
                dialogInvalidEntryTitle,
                dialogErrorConnectionErrorTitle,
                dialogNotAuthenticatedTitle,
                dialogInsufficientFundsTitle,
                dialogCheckVersionTitle,
                dialogCheckVersionSuggestMessage,
                new_wallet_title,
                new_wallet_message,
                new_wallet_neg_button,
                new_wallet_pos_button,
                dialogCheckVersionForceMessage,
                dialogSentValidationMessage,
                dialogEmailValidationTitle,
                dialogPaymentValidationRequiredMessage,
                dialogDeleteValidationRequiredMessage,
                dialogValidateLengthMessage,
                dialogTryAgain,
                dialogCreditsChangedMessage,
                dialogBalanceChangedMessage,
                dialogPricingChangedMessageNoBalance,
                dialogPricingChangedMessageWithBalance,
                dialogEmailReValidationTitle,
                dialogEmailReValidationdMessage,
                dialogReferralSuccessTitle,
                dialogReferralSuccessMessage,
                dialogReferralPendingValidationMessage,
                dialogReferralSuccessPositiveAction,
                dialogReferralSuccessNegativeAction,
                dialogUnsavedChangesTitle,
                dialogUnsavedChangesMessage,
                multiSelectFreePlayDialogTitle,
                multiSelectFreePlayDialogMsg,
                loading_venue,
                loading_music,
                loading_trivia,
                loading_arcade,
                loading_awesome,
                add_funds,
                select_payment_method,
                auto_reload_confirmation_title,
                auto_reload_confirmation_message,
                auto_reload_no_thanks_button,
                auto_reload_confirm_button,
                transaction_successful,
                receipt_message,
                receipt_nojuke_message,
                play_video,
                play_song,
                play_priority_video,
                play_priority_song,
                num_credits,
                return_to_music_selection,
                return_to_game_selection,
                bonus_credits_disclaimer,
                bonus_credits_disclaimer_ios1,
                bonus_credits_disclaimer_ios2,
                bonus_earned_X,
                credit,
                credits,
                free_play,
                credit_subtitle,
                credit_subtitle_nobonus,
                best_value,
                default_payment_method,
                credit_card,
                credit_card_number_last_four,
                auto_reload_description,
                promo_alert_cash_message,
                bonus,
                credits_with_star,
                auto_reload_change_information,
                auto_reload_enable_information,
                auto_reload_enabled_date,
                auto_reload_when_balance_falls,
                reload_amount,
                confirm_change,
                add_funds_change_dialog,
                new_balance,
                credits_balance_amount,
                credits_bonus_balance,
                enable_auto_reload,
                enable_auto_reload_title,
                enable,
                credits_change_based_on_value,
                currency_wallet,
                auto_reload_confirmation_dialog_title,
                auto_reload_confirmation_dialog_message,
                auto_reload_confirmation_dialog_positive_button,
                auto_reload_confirmation_dialog_negative_button,
                auto_reload_alert_title,
                auto_reload_alert_message,
                account_management_confirm_title,
                account_management_confirm_message,
                sign_out_message,
                arcade,
                my_recent_games,
                all_games,
                unavailable,
                view_options,
                play_now,
                choose_different_game,
                receipt_thankyou,
                game_ready,
                please_add_funds,
                selection_exceeds_funds,
                game_unavailable_message,
                venueOfflineMessage,
                recent,
                nearby,
                homeLocationServices1Info,
                homeLocationServicesNoResultsInfo,
                locationSearchNavBarTitle,
                locationSearchNavBarSubtitle,
                bottomSheetLocationTitle,
                viewMore,
                errorAddFundsLimitMessage,
                autoreloadtitle,
                send,
                emailvalidationtitle,
                emailvalidationmessage,
                manage_account,
                auto_reload,
                transaction_history,
                redeem_promo,
                refer,
                help,
                settings,
                terms,
                terms_of_service,
                privacy,
                sign_out,
                accountPassword,
                currentPassword,
                newPassword,
                supportUsername,
                labelEmailAddress,
                dialogEmptyFieldMessage,
                dialogValidateRegexMessage,
                enterPasswordTitle,
                enterPasswordMessage,
                credits_needed,
                account_login,
                account_login_title,
                account_login_message,
                create_message,
                login_button,
                create_button,
                create_title,
                other_method_login_message,
                other_method_create_message,
                username_email,
                recover_password,
                need_help,
                username,
                password,
                email,
                account_signup,
                no_recent_locations,
                login_recent,
                login_queue,
                login_playSong,
                login_funds,
                login_game,
                login_trivia,
                login_google,
                google_name,
                google_passkeys,
                login_apple,
                login_facebook,
                facebook_name,
                login_as,
                login_again,
                loginRequired,
                login_again_message,
                login_failed,
                biometric_message,
                biometric_password_message,
                sortedByX,
                sortPopularity,
                sortAlpha,
                sortReleaseYear,
                sortAlbumTitle,
                sortTrackOrder,
                bottomSheetAddToPlaylist,
                bottomSheetFree,
                bottomSheetVideo,
                bottomSheetVideoPriority,
                bottomSheetUnavailable,
                bottomSheetViewArtist,
                bottomSheetViewQueue,
                bottomSheetDynamicPricing,
                bottomSheetPriorityOverMaxBalance,
                bottomSheetAlbumArtistName,
                selectMultiple,
                dialogTitleMaxSelected,
                dialogMsgMaxSelected,
                multiSelectMode,
                selectAllMultiselect,
                priorityUnavailableExceedsFundsMsg,
                playQueueEmpty,
                playQueueFooter,
                playQueueDisabled,
                now_playing_title,
                nothing_playing_title,
                song_artist,
                view_play_queue,
                play_some_music,
                play_queue_next,
                music_search_empty,
                referFriendTabNew,
                referFriendTabPending,
                referFriendTabSuccessful,
                referFriendEarnCredits,
                referFriendEarnAmount,
                referFriendAmountDesc,
                referFriendInstructions,
                referFriendShareQrCode,
                referFriendDesc,
                referFriendUnlockDesc,
                referFriendAccountCreatedOn,
                referFriendCreditsRewardedOn,
                referFriendPending,
                referFriendPendingDesc,
                referFriendSuccessful,
                referFriendSuccessfulDesc,
                referFriendShareWithFriends,
                referFriendErrorExplination,
                referFriendErrortitle,
                referFriendEmailBody,
                referFriendEmailSubject,
                referFriendShareTitle,
                tryAgain,
                unableToRedeemPromo,
                createAccountPrivacyPolicy,
                createAccountEmailTitle,
                createAccountEmailMessage,
                createAccountSSOMessage,
                createAccountPasswordTitle,
                createAccountPasswordMessage,
                createAccountSignUp,
                createAccountSuccessTitle,
                createAccountSuccessMsg,
                apple,
                apple_create,
                ssoCreateAccountMsg,
                toolbarSSOSignUp,
                createAccountTermsPrivacyPolicy,
                ssoDuplicateEmailSignUp,
                ssoGenericError,
                ssoNoAccountFoundTitle,
                ssoNoAccountFoundMsg,
                ssoLinking,
                ssoLinkErrorTitle,
                confirm_email,
                labelEmailOrUsername,
                dialogForgotPasswordTitle,
                dialogForgotPasswordMessage,
                email_sent,
                email_sent_message,
                errorMessageGeneric,
                errorMessageInvalidUsername,
                errorMessageDuplicateUsername,
                errorMessageInvalidEmail,
                errorMessageDuplicateEmail,
                errorMessageInvalidPassword,
                errorMessageIncorrectPassword,
                errorMessageIncorrectPasswordMatch,
                errorMessageInvalidAuthentication,
                errorMessageInsufficientMoney,
                errorMessageDuplicateGuid,
                errorMessageMissingGuid,
                errorMessageMissingArgument,
                errorMessageMissingCard,
                errorMessageMissingUsername,
                errorMessageMissingGame,
                errorMessageDuplicateTokenUpdate,
                errorMessageInvalidPurchaseId,
                errorMessageUnableToModifyPurchase,
                errorMessageInvalidLocationId,
                errorMessageInvalidDevice,
                errorMessageInvalidPlayerId,
                errorMessageCardFailAuth3DS,
                errorMessageCardAuthDeclined,
                errorMessageCardAuthError,
                errorMessageCardAuthInvalidCallback,
                errorMessageCardAuthReview,
                errorMessageInvalidPromoCode,
                errorMessageInvalidPromoCodeReuse,
                messageValidPromoCodeRedeemed,
                errorMessagePromoCodeUnavailable,
                errorMessageInvalidTransactionId,
                errorMessageAccountNotValid,
                errorMessageInvalidToken,
                errorMessageAccountAlreadyValidated,
                errorMessageUsernameNotAllowed,
                errorMessageFreePlayNoLongerAvailable,
                errorMessageFreePlayNowAvailable,
                errorMessageInvalidPurchaseTypeId,
                errorMessageVideoPlayNotAvailable,
                errorMessageIncorrectAnswer,
                errorMessageIncompletePurchase,
                errorMessageInvalidLocationForPromo,
                errorMessageExpiredPromoCode,
                errorMessageMaximumNumberOfPromosReached,
                errorMessageInvalidPurchase,
                errorMessageBadConnection,
                errorMessageReferralCodeDoesNotExist,
                errorMessageReferralCodeDeviceUUIDAlreadyExists,
                errorMessageMissingDeviceUuid,
                errorMessageMismatchedCurrency,
                errorUnknown,
                errorPlaylistTitleTooLong,
                errorPaymentAuthCancelled,
                errorPaymentAuth,
                errorMessageJukeboxPausedTitle,
                errorMessageJukeboxPausedMessage,
                errorMessageJukeboxPausedMessageEndTime,
                errorMessageAccountLocked,
                errorMessageInvalidPromoId,
                errorMessagePromoRedemptionFailed,
                errorPurchaseRetry,
                redeemCodeErrorNotValidForJukeboxes,
                errorMessageaccountnotvalidMessage,
                errorMessageBadLocationData,
                usernameScreenTitle,
                usernameScreenMessage,
                usernameScreenSubMessage,
                failedJoinTitle,
                disconnectedTitle,
                disconnectedMessage,
                triviaOfflineMessage,
                forceExitTriviaMessage,
                emptyAnswerHistoryMessage,
                triviaScheduleErrorMessage,
                exitTrivia,
                saveUsername,
                team_results_title,
                team_results_body,
                team_results_venue_rank,
                team_results_personal_score,
                team_results_personal_rank,
                trivia_waiting_screen_title,
                today,
                this_week,
                this_month,
                history,
                schedule,
                tournament,
                answer_history,
                local_rank,
                congratulations,
                game_name_completed,
                coming_up_next,
                battle_for_supremacy,
                nice_job,
                whoops,
                final_questions_when_we_return,
                new_game_when_we_return,
                trivia_will_return_soon,
                game_resumes,
                waiting_for_next_question,
                joining_current_game,
                now_playing_game,
                score_history_value,
                answer,
                next_up,
                skip_and_play_now,
                welcome_trivia,
                welcome_trivia_desc_one,
                welcome_trivia_desc_two,
                welcome_trivia_desc_three,
                details_tab,
                prize_tab,
                scores_tab,
                standings_tab,
                tournament_joined_on,
                about_tournaments,
                about_description,
                important_stuff,
                tournament_legalese,
                tap_here,
                tap_here_webview_url,
                prizes_title,
                prizes_description,
                final_rank,
                associated_prize,
                prize_text,
                tournament_scoring,
                scoring_description,
                overall_score,
                tournament_rank,
                cat,
                cat_disclaimer,
                standings_title,
                standings_disclaimer,
                trivia_tournament_come_back_later,
                octothorpe,
                name,
                score,
                cat_dot_separated,
                octothorpe_param,
                rank_first,
                rank_second,
                rank_third,
                rank_nth,
                songs,
                videos,
                albums,
                artists,
                song_title,
                popularity,
                release_year,
                video_title,
                album_title,
                edit_track_order,
                music_tab,
                arcade_tab,
                funds_tab,
                onboarding_animation_title,
                got_it_all,
                onboarding_title1,
                onboarding_title2,
                onboarding_message2,
                onboarding_title3,
                onboarding_message3,
                onboarding_raf_title,
                onboarding_raf_message,
                onboarding_eos_title,
                onboarding_eos_message,
                onboarding_account_card_music,
                onboarding_account_card_arcade,
                onboarding_account_card_trivia,
                create_playlist,
                edit_playlist_name,
                playlist_name,
                totalSongs,
                playlist_title,
                confirm_removal_title,
                confirm_removal_msg,
                delete_playlist_title,
                delete_playlist_msg,
                doSearch,
                search_for_music,
                recent_searches,
                clear_all,
                artist_results,
                album_results,
                song_results,
                amp_up_title,
                amp_up_message,
                confirm_purchase,
                confirm_purchase_message,
                dont_ask,
                credits_used_message,
                credits_used_bonus_message,
                bonus_used_message,
                free_play_purchase_message,
                bonus_earned,
                credits_used_visit,
                play_added,
                biometric_toggle_label,
                multiselect_queueing,
                multiselect_songs,
                confirm_multi_title,
                multi_nosongs_error,
                account_personal,
                account_general,
                account_delete,
                account_profile,
                account_biometric,
                account_purchase_subtitle,
                account_notifications,
                account_back_to_venue,
                account_available_funds,
                account_referred,
                account_referrer,
                account_tournament,
                account_promo_code_submit_button,
                deleteAccountWarningTitle,
                deleteAccountWarningMessage,
                deleteAccountConfirmationTitle,
                deleteAccountConfirmationMessage,
                deleteAccountProcessingTitle,
                deleteAccountProcessingMessage,
                deleteAccountBadInputMessage,
                account_current_funds_title,
                transaction_history_funds_added,
                transaction_history_card_details,
                code_activated,
                credits_added_message,
                transactionsNoneInfo,
                transactionListItemCost,
                transactionListItemStatus,
                transactionListItemSuccess,
                transactionListItemFailed,
                transactionListItemCanceled,
                transactionListItemCardDeclined,
                transactionListItemTimeout,
                transactionListItemInitialized,
                transactionListItemWaiting,
                transactionListItemUnknown,
                transactionListItemPlayed,
                transactionListItemPlaying,
                transactionListItemPending,
                refer_earn_description,
                refer_instructions,
                refer_button_title,
                rateTitle,
                rateMessage,
                rateRateIt,
                rateNotNow,
                rateNever,
                select_a_playlist,
                to_redeem_a_promo_code,
                enter_code_here,
                promo_code,
                code_redeemed_at,
                code_one_time_use,
                promo_different_venue_1,
                promo_different_venue_2,
                promo_different_venue_3,
                tutorial_music_title,
                tutorial_music_description,
                tutorial_trivia_title,
                tutorial_trivia_description,
                tutorial_arcade_title,
                tutorial_arcade_description,
                join_now,
                start_date,
                end_date,
                entry_fee,
                tournament_history,
                my_tournaments,
                my_tournaments_details,
                upcoming,
                in_progress,
                completed,
                rank_param,
                final_rank_param,
                tap_here_to_see_details,
                unranked,
                winners,
                help_string,
                platform,
                phone_version,
                app_version,
                model,
                player_id,
                email_username,
                tutorial_tournament_title,
                tutorial_tournament_description,
                tutorial_onboarding_description,
                tutorial_onboarding_sub_description,
                lets_go,
                play_tournament_title,
                play_tournament_message,
                play_for_fun,
                play_bragging_rights,
                loading,
                back,
                checked_in_content,
                dialogErrorTitle,
                policy_agreement_title,
                policy_terms_title,
                policy_privacy_title,
                policy_agreement_message,
                policy_terms_message,
                policy_privacy_message,
                policy_agreement_button,
                policy_terms_button,
                policy_privacy_button,
                policy_cancel_button,
                no_recent_games,
                venueOfflineTitle,
                create_account_agree,
                and,
                paymentmethodempty,
                resend,
                help_title,
                welcome_back,
                or,
                sortArtist,
                sortDateAdded,
                termsAndConditions,
                seeTermsAndConditions,
                facebook_title,
                createAccountSuccessMsgSSO,
                ssoLinkErrorMsg,
                ssoLinkSuccess,
                errorMessageInvalidArgument,
                errorMessageMissingEmail,
                errorMessageMissingPlayerId,
                team_results_venue_score,
                team_results_ranking,
                trivia_play_now,
                tournament_legalese_iOS,
                standings_winner,
                bad_animation_message,
                transactionListItemQueued,
                transactionListItemReward,
                transactionListItemRefunded,
                tutorial_onboarding_no_arcade_description,
                next
            )

        // Core Functionality
        val favorites: StringResource = StringResource(R.string.favorites)
        /**
         * favorites and myFavorites are two ids with separate text. Screens that should show the
         * same heading must use the same property, because nothing here makes one follow the
         * other.
         */
        val myFavorites: StringResource = StringResource(R.string.myFavorites)

        /**
         * onboarding_message1 is declared here, far from onboarding_title1 and the other
         * onboarding entries further down. The numbered onboarding series is spread across the
         * object, and nothing here links a title to its message, so the caller pairs them.
         */
        val onboarding_message1: StringResource = StringResource(R.string.onboarding_message1)

        /**
         * no_favorite_locations and no_recent_locations are separate empty-state texts. A list
         * screen must pick the one that matches which list came back empty.
         */
        val no_favorite_locations: StringResource = StringResource(R.string.no_favorite_locations)
        val login_favorites: StringResource = StringResource(R.string.login_favorites)
        /**
         * Add and remove are two handles for one toggle. The caller shows one or the other from
         * the item's current favourite state, and nothing here tracks that state.
         */
        val bottomSheetAddToFavorites: StringResource = StringResource(R.string.bottomSheetAddToFavorites)
        val bottomSheetRemoveFromFavorites: StringResource = StringResource(R.string.bottomSheetRemoveFromFavorites)
        /**
         * This is the body of a removal confirmation. Its title and buttons come from other
         * entries, such as please_confirm or remove, chosen by the caller.
         */
        val dialogRemoveFavoriteMessage: StringResource = StringResource(R.string.dialogRemoveFavoriteMessage)

        // general dialog buttons
        val ok: StringResource = StringResource(R.string.ok)
        /**
         * btn_continue, not continue, is the key. The code here simply uses the key's own name.
         */
        val btn_continue: StringResource = StringResource(R.string.btn_continue)
        val update: StringResource = StringResource(R.string.update)
        /**
         * retry, dialogRetryTitle, tryAgain and dialogTryAgain are four separate ids. Editing the
         * text behind one leaves the other three unchanged, so a wording change across all retry
         * prompts touches each key that the screens use.
         */
        val retry: StringResource = StringResource(R.string.retry)

        /**
         * done, confirm and accept are separate button texts. The dialog code picks one, and
         * nothing here says which dialog uses which.
         */
        val done: StringResource = StringResource(R.string.done)
        val confirm: StringResource = StringResource(R.string.confirm)
        val accept: StringResource = StringResource(R.string.accept)

        /**
         * cancel, like the other button texts in this group, is shared by every screen that names
         * it. A wording change here shows up on all of them.
         */
        val cancel: StringResource = StringResource(R.string.cancel)
        val assign: StringResource = StringResource(R.string.assign)
        val change: StringResource = StringResource(R.string.change)
        val remove: StringResource = StringResource(R.string.remove)
        /**
         * error, error_label, dialogErrorTitle and errorUnknown are four separate ids. Choosing
         * which one titles an error dialog happens in the caller.
         */
        val error: StringResource = StringResource(R.string.error)
        val warning: StringResource = StringResource(R.string.warning)
        val attention: StringResource = StringResource(R.string.attention)
        /**
         * notNow and rateNotNow are separate entries. The rating prompt can word its dismiss
         * button differently from the general one, and editing one never changes the other.
         */
        val notNow: StringResource = StringResource(R.string.notNow)
        val please_confirm: StringResource = StringResource(R.string.please_confirm)
        val success: StringResource = StringResource(R.string.success)

        // general contextual actions/buttons
        val save: StringResource = StringResource(R.string.save)
        val rename: StringResource = StringResource(R.string.rename)
        /**
         * delete, account_delete and the delete_playlist entries are independent, so changing the
         * generic delete button text leaves the account and playlist flows as they were.
         */
        val delete: StringResource = StringResource(R.string.delete)

        // general messages
        val error_general_message: StringResource = StringResource(R.string.error_general_message)
        /**
         * error_connection_message, errorMessageBadConnection and dialogErrorConnectionErrorTitle
         * all exist side by side. Which one appears depends on the code path that raised the
         * failure, not on anything in this object.
         */
        val error_connection_message: StringResource = StringResource(R.string.error_connection_message)

        // message dialog buttons
        val my_account: StringResource = StringResource(R.string.my_account)
        /**
         * exit, exitNow and exitTrivia are separate ids. The trivia screen can word its exit
         * differently without touching the general button.
         */
        val exit: StringResource = StringResource(R.string.exit)
        val exitNow: StringResource = StringResource(R.string.exitNow)
        /**
         * go_back, back and back_button are three different keys. Only the caller knows which one
         * a given control uses.
         */
        val go_back: StringResource = StringResource(R.string.go_back)

        // navigation icons
        val back_button: StringResource = StringResource(R.string.back_button)
        /**
         * The entries under these icon headings are still string ids, not drawables. Any matching
         * picture is a separate ImageResource in images, and nothing links a string here to an
         * image there.
         */
        val account_icon: StringResource = StringResource(R.string.account_icon)

        // biometric icons
        val biometric_login: StringResource = StringResource(R.string.biometric_login)

        // detail screen icons
        val hide_password: StringResource = StringResource(R.string.hide_password)
        /**
         * show_password and hide_password are the two states of one control. The caller swaps
         * between them from its own visibility flag.
         */
        val show_password: StringResource = StringResource(R.string.show_password)
        /**
         * selected_tab is a single text, and whatever tab it describes is decided by the caller,
         * not here.
         */
        val selected_tab: StringResource = StringResource(R.string.selected_tab)
        val information: StringResource = StringResource(R.string.information)

        // category header icons
        val app_logo: StringResource = StringResource(R.string.app_logo)

        // sort icons
        val sort_by: StringResource = StringResource(R.string.sort_by)

        // alert icons
        val error_label: StringResource = StringResource(R.string.error_label)

        // event icons
        val clear_search: StringResource = StringResource(R.string.clear_search)

        // referral icons
        val referral_qr_code: StringResource = StringResource(R.string.referral_qr_code)

        // general/shared icons
        val thumbnail: StringResource = StringResource(R.string.thumbnail)

        // music screen
        val music_screen: StringResource = StringResource(R.string.music_screen)
        /**
         * The key itself ends in an underscore, so the property does too. The image with a similar
         * name is images.explicit, a different type in a different container.
         */
        val explicit_: StringResource = StringResource(R.string.explicit_)
        val blocked: StringResource = StringResource(R.string.blocked)
        /**
         * video, videos, bottomSheetVideo, play_video and plurals.videoCount are all separate.
         * Only the plural changes with a count, so use it when the number of videos is shown.
         */
        val video: StringResource = StringResource(R.string.video)
        val view_all: StringResource = StringResource(R.string.view_all)

        /**
         * checkmark, question and lock are text entries. The pictures with similar names, such as
         * images.Lock_icon and images.QuestionMark, are ImageResource handles and cannot stand in
         * for these.
         */
        val checkmark: StringResource = StringResource(R.string.checkmark)
        val question: StringResource = StringResource(R.string.question)
        val lock: StringResource = StringResource(R.string.lock)

        /**
         * These are seven separate keys. Nothing here orders them into a week, so any list built
         * from them has to decide for itself which day comes first.
         *
         * The seven short weekday names are separate keys so each locale can give its own
         * abbreviation. Nothing here fixes which day comes first.
         */
        val sunday_short: StringResource = StringResource(R.string.sunday_short)
        val monday_short: StringResource = StringResource(R.string.monday_short)
        val tuesday_short: StringResource = StringResource(R.string.tuesday_short)
        val wednesday_short: StringResource = StringResource(R.string.wednesday_short)
        val thursday_short: StringResource = StringResource(R.string.thursday_short)
        val friday_short: StringResource = StringResource(R.string.friday_short)
        val saturday_short: StringResource = StringResource(R.string.saturday_short)

        //region SYS DIALOG STRINGS
        val dialogUnknownTitle: StringResource = StringResource(R.string.dialogUnknownTitle)
        /**
         * dialogRetryTitle and dialogUnknownTitle start the dialog group, but the group heading
         * has no effect in code. Each entry is used only where a caller names it.
         */
        val dialogRetryTitle: StringResource = StringResource(R.string.dialogRetryTitle)

        /**
         * The explicit public is Kotlin's default visibility, so these multi-line declarations
         * expose exactly what the single-line ones do. Wrapping the constructor call onto the next
         * line changes nothing either.
         */
        public val dialogInvalidEntryTitle: StringResource =
            StringResource(R.string.dialogInvalidEntryTitle)
        public val dialogErrorConnectionErrorTitle: StringResource =
            StringResource(R.string.dialogErrorConnectionErrorTitle)
        public val dialogNotAuthenticatedTitle: StringResource =
            StringResource(R.string.dialogNotAuthenticatedTitle)
        public val dialogInsufficientFundsTitle: StringResource =
            StringResource(R.string.dialogInsufficientFundsTitle)
        public val dialogCheckVersionTitle: StringResource =
            StringResource(R.string.dialogCheckVersionTitle)

        /**
         * The suggest and force messages are two wordings for one version check. Which one to show
         * is decided by the caller, and the new_wallet entries declared between them belong to a
         * different dialog.
         */
        public val dialogCheckVersionSuggestMessage: StringResource =
            StringResource(R.string.dialogCheckVersionSuggestMessage)
        /**
         * The wallet dialog is split into four ids: title, message, negative button and positive
         * button. Passing the pos and neg handles swapped puts each label on the wrong button
         * without any compile error.
         */
        val new_wallet_title: StringResource = StringResource(R.string.new_wallet_title)
        val new_wallet_message: StringResource = StringResource(R.string.new_wallet_message)
        val new_wallet_neg_button: StringResource = StringResource(R.string.new_wallet_neg_button)
        val new_wallet_pos_button: StringResource = StringResource(R.string.new_wallet_pos_button)
        public val dialogCheckVersionForceMessage: StringResource =
            StringResource(R.string.dialogCheckVersionForceMessage)

        // settings
        public val dialogSentValidationMessage: StringResource =
            StringResource(R.string.dialogSentValidationMessage)
        /**
         * dialogEmailValidationTitle, emailvalidationtitle and dialogEmailReValidationTitle are
         * three separate keys. Changing the wording of one email prompt does not reach the others.
         */
        public val dialogEmailValidationTitle: StringResource =
            StringResource(R.string.dialogEmailValidationTitle)
        public val dialogPaymentValidationRequiredMessage: StringResource =
            StringResource(R.string.dialogPaymentValidationRequiredMessage)
        public val dialogDeleteValidationRequiredMessage: StringResource =
            StringResource(R.string.dialogDeleteValidationRequiredMessage)

        /**
         * dialogValidateLengthMessage, dialogValidateRegexMessage and dialogEmptyFieldMessage are
         * distinct validation texts. The validator that fails picks the matching one, and nothing
         * here runs any check.
         */
        public val dialogValidateLengthMessage: StringResource =
            StringResource(R.string.dialogValidateLengthMessage)
        val dialogTryAgain: StringResource = StringResource(R.string.dialogTryAgain)

        /**
         * The credits changed, balance changed and two pricing changed messages are alternatives.
         * The caller picks one from what actually changed, for example the NoBalance form when the
         * balance is not shown.
         */
        public val dialogCreditsChangedMessage: StringResource =
            StringResource(R.string.dialogCreditsChangedMessage)
        public val dialogBalanceChangedMessage: StringResource =
            StringResource(R.string.dialogBalanceChangedMessage)
        /**
         * NoBalance and WithBalance differ only in wording. If the text carries placeholders, the
         * WithBalance form needs whatever balance argument its text expects, and this handle does
         * not supply it.
         */
        public val dialogPricingChangedMessageNoBalance: StringResource =
            StringResource(R.string.dialogPricingChangedMessageNoBalance)
        public val dialogPricingChangedMessageWithBalance: StringResource =
            StringResource(R.string.dialogPricingChangedMessageWithBalance)

        public val dialogEmailReValidationTitle: StringResource =
            StringResource(R.string.dialogEmailReValidationTitle)

        /**
         * The property name copies the key as it is spelled, so code must use
         * dialogEmailReValidationdMessage exactly. It is listed in values() under the same name.
         */
        public val dialogEmailReValidationdMessage: StringResource =
            StringResource(R.string.dialogEmailReValidationdMessage)

        public val dialogReferralSuccessTitle: StringResource =
            StringResource(R.string.dialogReferralSuccessTitle)
        public val dialogReferralSuccessMessage: StringResource =
            StringResource(R.string.dialogReferralSuccessMessage)
        public val dialogReferralPendingValidationMessage: StringResource =
            StringResource(R.string.dialogReferralPendingValidationMessage)

        /**
         * Positive and negative actions are separate ids. Assigning them to the wrong dialog
         * buttons swaps the labels without any error from this object.
         */
        public val dialogReferralSuccessPositiveAction: StringResource =
            StringResource(R.string.dialogReferralSuccessPositiveAction)
        public val dialogReferralSuccessNegativeAction: StringResource =
            StringResource(R.string.dialogReferralSuccessNegativeAction)

        public val dialogUnsavedChangesTitle: StringResource =
            StringResource(R.string.dialogUnsavedChangesTitle)
        /**
         * From here on the declarations go back to having no modifier. Their visibility is the
         * same public as the explicit entries above.
         */
        val dialogUnsavedChangesMessage: StringResource = StringResource(R.string.dialogUnsavedChangesMessage)

        val multiSelectFreePlayDialogTitle: StringResource = StringResource(R.string.multiSelectFreePlayDialogTitle)
        val multiSelectFreePlayDialogMsg: StringResource = StringResource(R.string.multiSelectFreePlayDialogMsg)

        //region Loading Strings
        val loading_venue: StringResource = StringResource(R.string.loading_venue)
        /**
         * loading_venue, loading_music, loading_trivia, loading_arcade and loading_awesome are
         * alternatives to the plain loading entry declared near the end. The caller decides which
         * to show during each load.
         */
        val loading_music: StringResource = StringResource(R.string.loading_music)
        val loading_trivia: StringResource = StringResource(R.string.loading_trivia)
        val loading_arcade: StringResource = StringResource(R.string.loading_arcade)
        val loading_awesome: StringResource = StringResource(R.string.loading_awesome)

        //region Transactions Strings
        val add_funds: StringResource = StringResource(R.string.add_funds)
        /**
         * select_payment_method, default_payment_method and paymentmethodempty are separate texts.
         * The screen picks one from whether a payment method exists and whether one is the
         * default.
         */
        val select_payment_method: StringResource = StringResource(R.string.select_payment_method)

        /**
         * This auto_reload_confirmation set is separate from the auto_reload_confirmation_dialog
         * set further down. The two sets have their own titles, messages and buttons, so editing
         * one dialog's wording leaves the other as it was.
         */
        val auto_reload_confirmation_title: StringResource  = StringResource(R.string.auto_reload_confirmation_title)
        val auto_reload_confirmation_message: StringResource  = StringResource(R.string.auto_reload_confirmation_message)
        val auto_reload_no_thanks_button: StringResource  = StringResource(R.string.auto_reload_no_thanks_button)
        val auto_reload_confirm_button: StringResource  = StringResource(R.string.auto_reload_confirm_button)

        val transaction_successful: StringResource = StringResource(R.string.transaction_successful)
        val receipt_message: StringResource = StringResource(R.string.receipt_message)
        /**
         * receipt_message and receipt_nojuke_message are alternatives. The caller chooses one per
         * receipt, and nothing here inspects the purchase.
         */
        val receipt_nojuke_message: StringResource = StringResource(R.string.receipt_nojuke_message)

        /**
         * play_video, play_song and their priority forms are four plain strings with no quantity.
         * The counted versions live in plurals as bottomSheetPlaySong and
         * bottomSheetPlaySongPriority.
         */
        val play_video: StringResource = StringResource(R.string.play_video)
        val play_song: StringResource = StringResource(R.string.play_song)
        val play_priority_video: StringResource = StringResource(R.string.play_priority_video)
        val play_priority_song: StringResource = StringResource(R.string.play_priority_song)
        val num_credits: StringResource = StringResource(R.string.num_credits)

        val return_to_music_selection: StringResource = StringResource(R.string.return_to_music_selection)
        val return_to_game_selection: StringResource = StringResource(R.string.return_to_game_selection)
        val bonus_credits_disclaimer: StringResource = StringResource(R.string.bonus_credits_disclaimer)
        /**
         * The disclaimer text is split across two ids, _ios1 and _ios2. Joining them, including
         * any space between them, is the caller's job, and resolving only one gives half the text.
         */
        val bonus_credits_disclaimer_ios1: StringResource = StringResource(R.string.bonus_credits_disclaimer_ios1)
        val bonus_credits_disclaimer_ios2: StringResource = StringResource(R.string.bonus_credits_disclaimer_ios2)

        /**
         * bonus_earned_X and bonus_earned, further down, are separate entries. If the _X form has
         * a placeholder, its value has to come from the caller when the text is formatted.
         */
        val bonus_earned_X: StringResource = StringResource(R.string.bonus_earned_X)
        /**
         * credit and credits are two plain strings, not a plurals entry. For a count of 1 versus
         * 2, nothing here switches between them, so the caller compares the count itself or uses a
         * plural instead.
         */
        val credit: StringResource = StringResource(R.string.credit)
        val credits: StringResource = StringResource(R.string.credits)
        val free_play: StringResource = StringResource(R.string.free_play)
        val credit_subtitle: StringResource = StringResource(R.string.credit_subtitle)
        val credit_subtitle_nobonus: StringResource = StringResource(R.string.credit_subtitle_nobonus)
        val best_value: StringResource = StringResource(R.string.best_value)

        val default_payment_method: StringResource = StringResource(R.string.default_payment_method)
        val credit_card: StringResource = StringResource(R.string.credit_card)
        /**
         * A StringResource carries no arguments. If this text has a slot for the card digits, the
         * caller passes them when formatting, and this object never sees card data.
         */
        val credit_card_number_last_four: StringResource = StringResource(R.string.credit_card_number_last_four)
        val auto_reload_description: StringResource = StringResource(R.string.auto_reload_description)

        val promo_alert_cash_message: StringResource = StringResource(R.string.promo_alert_cash_message)
        val bonus: StringResource = StringResource(R.string.bonus)
        val credits_with_star: StringResource = StringResource(R.string.credits_with_star)

        val auto_reload_change_information: StringResource = StringResource(R.string.auto_reload_change_information)
        val auto_reload_enable_information: StringResource = StringResource(R.string.auto_reload_enable_information)
        /**
         * If this text includes a date slot, the date is formatted by the caller before it is
         * passed in. This entry holds only the id of the surrounding wording.
         */
        val auto_reload_enabled_date: StringResource = StringResource(R.string.auto_reload_enabled_date)
        val auto_reload_when_balance_falls: StringResource = StringResource(R.string.auto_reload_when_balance_falls)
        val reload_amount: StringResource = StringResource(R.string.reload_amount)
        val confirm_change: StringResource = StringResource(R.string.confirm_change)
        val add_funds_change_dialog: StringResource = StringResource(R.string.add_funds_change_dialog)
        val new_balance: StringResource = StringResource(R.string.new_balance)
        val credits_balance_amount: StringResource = StringResource(R.string.credits_balance_amount)
        val credits_bonus_balance: StringResource = StringResource(R.string.credits_bonus_balance)

        val enable_auto_reload: StringResource = StringResource(R.string.enable_auto_reload)
        val enable_auto_reload_title: StringResource = StringResource(R.string.enable_auto_reload_title)
        /**
         * enable, enable_auto_reload and enable_auto_reload_title are three ids. A button and a
         * title can therefore be worded independently.
         */
        val enable: StringResource = StringResource(R.string.enable)

        val credits_change_based_on_value: StringResource = StringResource(R.string.credits_change_based_on_value)
        val currency_wallet: StringResource = StringResource(R.string.currency_wallet)
        /**
         * These four make up the second auto reload confirmation dialog. The positive and negative
         * buttons are separate handles and must be placed on the matching buttons by the caller.
         */
        val auto_reload_confirmation_dialog_title: StringResource = StringResource(R.string.auto_reload_confirmation_dialog_title)
        val auto_reload_confirmation_dialog_message: StringResource = StringResource(R.string.auto_reload_confirmation_dialog_message)
        val auto_reload_confirmation_dialog_positive_button: StringResource = StringResource(R.string.auto_reload_confirmation_dialog_positive_button)
        val auto_reload_confirmation_dialog_negative_button: StringResource = StringResource(R.string.auto_reload_confirmation_dialog_negative_button)

        val auto_reload_alert_title: StringResource  = StringResource(R.string.auto_reload_alert_title)
        val auto_reload_alert_message: StringResource  = StringResource(R.string.auto_reload_alert_message)
        val account_management_confirm_title: StringResource = StringResource(R.string.account_management_confirm_title)
        val account_management_confirm_message: StringResource = StringResource(R.string.account_management_confirm_message)
        /**
         * sign_out_message is the confirmation body, and sign_out, declared in the settings group,
         * is a separate label. Each must be named where it is used.
         */
        val sign_out_message: StringResource = StringResource(R.string.sign_out_message)
        //endregion

        //region Arcade Strings
        val arcade: StringResource = StringResource(R.string.arcade)

        // left nav buttons
        val my_recent_games: StringResource  = StringResource(R.string.my_recent_games)
        /**
         * my_recent_games and all_games are two labels. The caller shows whichever matches the
         * list it is displaying.
         */
        val all_games: StringResource  = StringResource(R.string.all_games)

        // bottom sheet
        val unavailable: StringResource = StringResource(R.string.unavailable)
        /**
         * view_options, play_now and choose_different_game are separate action labels.
         * trivia_play_now and skip_and_play_now, declared later, are different keys again.
         */
        val view_options: StringResource = StringResource(R.string.view_options)
        val play_now: StringResource = StringResource(R.string.play_now)
        val choose_different_game: StringResource = StringResource(R.string.choose_different_game)

        // error messages
        val receipt_thankyou: StringResource = StringResource(R.string.receipt_thankyou)
        val game_ready: StringResource = StringResource(R.string.game_ready)
        val please_add_funds: StringResource = StringResource(R.string.please_add_funds)
        val selection_exceeds_funds: StringResource = StringResource(R.string.selection_exceeds_funds)
        val game_unavailable_message: StringResource = StringResource(R.string.game_unavailable_message)
        /**
         * venueOfflineMessage is declared here, but venueOfflineTitle is declared near the end.
         * The two are separate ids that the caller pairs when it builds the dialog.
         */
        val venueOfflineMessage: StringResource = StringResource(R.string.venueOfflineMessage)
        //endregion

        //region Search Location Strings
        val recent: StringResource = StringResource(R.string.recent)
        /**
         * recent and nearby are the two list labels, separate from recent_searches, which belongs
         * to music search.
         */
        val nearby: StringResource = StringResource(R.string.nearby)

        val homeLocationServices1Info: StringResource = StringResource(R.string.homeLocationServices1Info)
        val homeLocationServicesNoResultsInfo: StringResource = StringResource(R.string.homeLocationServicesNoResultsInfo)

        val locationSearchNavBarTitle: StringResource = StringResource(R.string.locationSearchNavBarTitle)
        val locationSearchNavBarSubtitle: StringResource = StringResource(R.string.locationSearchNavBarSubtitle)

        // BottomSheet homepage
        val bottomSheetLocationTitle: StringResource = StringResource(R.string.bottomSheetLocationTitle)
        /**
         * viewMore and view_all are separate entries, so changing one link text does not change
         * the other.
         */
        val viewMore: StringResource = StringResource(R.string.viewMore)
        //endregion

        //region Location Strings
        val errorAddFundsLimitMessage: StringResource = StringResource(R.string.errorAddFundsLimitMessage)

        /**
         * autoreloadtitle, auto_reload and enable_auto_reload_title are three different keys. A
         * heading change has to target the key the screen actually names.
         */
        val autoreloadtitle: StringResource = StringResource(R.string.autoreloadtitle)
        val send: StringResource = StringResource(R.string.send)
        val emailvalidationtitle: StringResource = StringResource(R.string.emailvalidationtitle)
        val emailvalidationmessage: StringResource = StringResource(R.string.emailvalidationmessage)
        //endregion
        //endregion

        //region Settings Strings
        val manage_account: StringResource  = StringResource(R.string.manage_account)
        val auto_reload: StringResource  = StringResource(R.string.auto_reload)

        val transaction_history: StringResource  = StringResource(R.string.transaction_history)
        val redeem_promo: StringResource  = StringResource(R.string.redeem_promo)
        val refer: StringResource = StringResource(R.string.refer)
        val help: StringResource = StringResource(R.string.help)
        val settings: StringResource  = StringResource(R.string.settings)
        val terms: StringResource  = StringResource(R.string.terms)
        /**
         * terms, terms_of_service, termsAndConditions, seeTermsAndConditions and the policy_terms
         * entries are all separate. A wording change to the legal labels touches each key in use.
         */
        val terms_of_service: StringResource  = StringResource(R.string.terms_of_service)
        val privacy: StringResource  = StringResource(R.string.privacy)
        val sign_out: StringResource = StringResource(R.string.sign_out)
        //endregion

        //region Account Strings
        val accountPassword: StringResource = StringResource(R.string.accountPassword)
        /**
         * currentPassword and newPassword are field labels. Any check that the two differ or match
         * belongs to the caller, and errorMessageIncorrectPasswordMatch is the separate text for
         * that failure.
         */
        val currentPassword: StringResource = StringResource(R.string.currentPassword)
        val newPassword: StringResource = StringResource(R.string.newPassword)
        val supportUsername: StringResource = StringResource(R.string.supportUsername)
        val labelEmailAddress: StringResource = StringResource(R.string.labelEmailAddress)
        val dialogEmptyFieldMessage: StringResource = StringResource(R.string.dialogEmptyFieldMessage)
        /**
         * dialogValidateRegexMessage does not carry a pattern. Any rule it describes is enforced
         * elsewhere, and the text only reports the failure.
         */
        val dialogValidateRegexMessage: StringResource = StringResource(R.string.dialogValidateRegexMessage)
        val enterPasswordTitle: StringResource = StringResource(R.string.enterPasswordTitle)
        val enterPasswordMessage: StringResource = StringResource(R.string.enterPasswordMessage)
        //endregion

        //region Log in Strings
        val credits_needed: StringResource = StringResource(R.string.credits_needed)
        /**
         * account_login, account_login_title and account_login_message are three parts of one
         * screen. Each is placed by the caller.
         */
        val account_login: StringResource = StringResource(R.string.account_login)
        val account_login_title: StringResource = StringResource(R.string.account_login_title)
        val account_login_message: StringResource = StringResource(R.string.account_login_message)
        val create_message: StringResource = StringResource(R.string.create_message)
        val login_button: StringResource = StringResource(R.string.login_button)
        val create_button: StringResource = StringResource(R.string.create_button)
        val create_title: StringResource = StringResource(R.string.create_title)
        val other_method_login_message: StringResource = StringResource(R.string.other_method_login_message)
        val other_method_create_message: StringResource = StringResource(R.string.other_method_create_message)
        /**
         * username_email, email_username and labelEmailOrUsername are three separate keys with
         * similar names. The compiler accepts any of them, so picking the wrong one shows
         * different text with no error.
         */
        val username_email: StringResource = StringResource(R.string.username_email)
        val recover_password: StringResource = StringResource(R.string.recover_password)
        val need_help: StringResource = StringResource(R.string.need_help)
        val username: StringResource = StringResource(R.string.username)
        val password: StringResource = StringResource(R.string.password)
        val email: StringResource = StringResource(R.string.email)
        val account_signup: StringResource = StringResource(R.string.account_signup)

        // stack message
        val no_recent_locations: StringResource = StringResource(R.string.no_recent_locations)
        /**
         * Each login_ entry is the prompt for one feature that needs sign-in. The caller picks the
         * one for the feature that asked, and nothing here knows which feature that was.
         */
        val login_recent: StringResource = StringResource(R.string.login_recent)
        val login_queue: StringResource = StringResource(R.string.login_queue)
        val login_playSong: StringResource = StringResource(R.string.login_playSong)
        val login_funds: StringResource = StringResource(R.string.login_funds)
        val login_game: StringResource = StringResource(R.string.login_game)
        val login_trivia: StringResource = StringResource(R.string.login_trivia)

        // google login
        val login_google: StringResource = StringResource(R.string.login_google)
        val google_name: StringResource = StringResource(R.string.google_name)
        val google_passkeys: StringResource = StringResource(R.string.google_passkeys)

        // apple login
        val login_apple: StringResource = StringResource(R.string.login_apple)

        // facebook login
        val login_facebook: StringResource = StringResource(R.string.login_facebook)
        val facebook_name: StringResource = StringResource(R.string.facebook_name)

        // login again
        val login_as: StringResource = StringResource(R.string.login_as)
        /**
         * login_again, loginRequired and login_again_message are independent texts for the
         * re-login path. The caller decides when that path applies.
         */
        val login_again: StringResource = StringResource(R.string.login_again)
        val loginRequired: StringResource = StringResource(R.string.loginRequired)
        val login_again_message: StringResource = StringResource(R.string.login_again_message)
        val login_failed: StringResource = StringResource(R.string.login_failed)

        // biometric login
        val biometric_message: StringResource = StringResource(R.string.biometric_message)
        val biometric_password_message: StringResource = StringResource(R.string.biometric_password_message)
        //endregion

        //region Sort/Filter Strings
        val sortedByX: StringResource = StringResource(R.string.sortedByX)
        // options
        val sortPopularity: StringResource = StringResource(R.string.sortPopularity)
        /**
         * These sort options are plain labels. sortArtist and sortDateAdded, declared near the
         * end, belong to the same set but sit apart from it. Mapping a label to a sort order is
         * the caller's job.
         */
        val sortAlpha: StringResource = StringResource(R.string.sortAlpha)
        val sortReleaseYear: StringResource = StringResource(R.string.sortReleaseYear)
        val sortAlbumTitle: StringResource = StringResource(R.string.sortAlbumTitle)
        val sortTrackOrder: StringResource = StringResource(R.string.sortTrackOrder)
        //endregion

        //region Song Options
        val bottomSheetAddToPlaylist: StringResource = StringResource(R.string.bottomSheetAddToPlaylist)
        /**
         * bottomSheetFree and free_play are different keys, so the bottom sheet wording can differ
         * from the purchase wording.
         */
        val bottomSheetFree: StringResource = StringResource(R.string.bottomSheetFree)
        val bottomSheetVideo: StringResource = StringResource(R.string.bottomSheetVideo)
        val bottomSheetVideoPriority: StringResource = StringResource(R.string.bottomSheetVideoPriority)
        val bottomSheetUnavailable: StringResource = StringResource(R.string.bottomSheetUnavailable)
        val bottomSheetViewArtist: StringResource = StringResource(R.string.bottomSheetViewArtist)
        val bottomSheetViewQueue: StringResource = StringResource(R.string.bottomSheetViewQueue)
        val bottomSheetDynamicPricing: StringResource = StringResource(R.string.bottomSheetDynamicPricing)
        /**
         * bottomSheetPriorityOverMaxBalance and priorityUnavailableExceedsFundsMsg are two texts
         * for a similar limit. The caller chooses one by where the limit was hit.
         */
        val bottomSheetPriorityOverMaxBalance: StringResource = StringResource(R.string.bottomSheetPriorityOverMaxBalance)
        val bottomSheetAlbumArtistName: StringResource = StringResource(R.string.bottomSheetAlbumArtistName)
        //endregion
        val selectMultiple: StringResource = StringResource(R.string.selectMultiple)
        /**
         * dialogTitleMaxSelected is the title of the max-selection dialog, and
         * dialogMsgMaxSelected below is its body. Any maximum count shown has to be passed in by
         * the caller.
         */
        val dialogTitleMaxSelected: StringResource = StringResource(R.string.dialogTitleMaxSelected)
        /**
         * Property names copy the resource names as they are, but nothing ties the two together.
         * Renaming a property leaves the resource alone, while removing a string from the resource
         * files breaks the build at its entry here.
         *
         * Blank lines only group entries by screen. Order has no effect on lookup, so a new entry
         * can go in any group.
         */
        val dialogMsgMaxSelected: StringResource = StringResource(R.string.dialogMsgMaxSelected)
        val multiSelectMode: StringResource = StringResource(R.string.multiSelectMode)
        val selectAllMultiselect: StringResource = StringResource(R.string.selectAllMultiselect)
        val priorityUnavailableExceedsFundsMsg: StringResource = StringResource(R.string.priorityUnavailableExceedsFundsMsg)
        /**
         * Empty, footer and disabled are three queue states. The caller picks one from the queue's
         * current state on each draw.
         */
        val playQueueEmpty: StringResource = StringResource(R.string.playQueueEmpty)
        val playQueueFooter: StringResource = StringResource(R.string.playQueueFooter)
        val playQueueDisabled: StringResource = StringResource(R.string.playQueueDisabled)

        /**
         * now_playing_title and nothing_playing_title are alternatives, chosen by whether anything
         * is playing.
         */
        val now_playing_title: StringResource = StringResource(R.string.now_playing_title)
        val nothing_playing_title: StringResource = StringResource(R.string.nothing_playing_title)
        val song_artist: StringResource = StringResource(R.string.song_artist)
        val view_play_queue: StringResource = StringResource(R.string.view_play_queue)
        val play_some_music: StringResource = StringResource(R.string.play_some_music)
        val play_queue_next: StringResource = StringResource(R.string.play_queue_next)
        val music_search_empty: StringResource = StringResource(R.string.music_search_empty)
        /**
         * The three referral tabs each have their own label. Tab order is set by the caller, not
         * by the order of these declarations.
         */
        val referFriendTabNew: StringResource = StringResource(R.string.referFriendTabNew)
        val referFriendTabPending: StringResource = StringResource(R.string.referFriendTabPending)
        val referFriendTabSuccessful: StringResource = StringResource(R.string.referFriendTabSuccessful)
        val referFriendEarnCredits: StringResource = StringResource(R.string.referFriendEarnCredits)
        val referFriendEarnAmount: StringResource = StringResource(R.string.referFriendEarnAmount)
        val referFriendAmountDesc: StringResource = StringResource(R.string.referFriendAmountDesc)
        val referFriendInstructions: StringResource = StringResource(R.string.referFriendInstructions)
        val referFriendShareQrCode: StringResource = StringResource(R.string.referFriendShareQrCode)
        val referFriendDesc: StringResource = StringResource(R.string.referFriendDesc)
        val referFriendUnlockDesc: StringResource = StringResource(R.string.referFriendUnlockDesc)
        val referFriendAccountCreatedOn: StringResource = StringResource(R.string.referFriendAccountCreatedOn)
        val referFriendCreditsRewardedOn: StringResource = StringResource(R.string.referFriendCreditsRewardedOn)
        val referFriendPending: StringResource = StringResource(R.string.referFriendPending)
        val referFriendPendingDesc: StringResource = StringResource(R.string.referFriendPendingDesc)
        val referFriendSuccessful: StringResource = StringResource(R.string.referFriendSuccessful)
        val referFriendSuccessfulDesc: StringResource = StringResource(R.string.referFriendSuccessfulDesc)
        val referFriendShareWithFriends: StringResource = StringResource(R.string.referFriendShareWithFriends)
        /**
         * The property copies the key's spelling exactly, so referFriendErrorExplination must be
         * written that way in code.
         */
        val referFriendErrorExplination: StringResource = StringResource(R.string.referFriendErrorExplination)
        val referFriendErrortitle: StringResource = StringResource(R.string.referFriendErrortitle)
        /**
         * The email body and subject are separate ids. A share action has to resolve both and put
         * each in its own field.
         */
        val referFriendEmailBody: StringResource = StringResource(R.string.referFriendEmailBody)
        val referFriendEmailSubject: StringResource = StringResource(R.string.referFriendEmailSubject)
        val referFriendShareTitle: StringResource = StringResource(R.string.referFriendShareTitle)
        val tryAgain: StringResource = StringResource(R.string.tryAgain)
        val unableToRedeemPromo: StringResource = StringResource(R.string.unableToRedeemPromo)

        /**
         * createAccountPrivacyPolicy and createAccountTermsPrivacyPolicy are two separate texts.
         * The caller picks one for the sign-up screen it is drawing.
         */
        val createAccountPrivacyPolicy: StringResource = StringResource(R.string.createAccountPrivacyPolicy)

        val createAccountEmailTitle: StringResource = StringResource(R.string.createAccountEmailTitle)
        val createAccountEmailMessage: StringResource = StringResource(R.string.createAccountEmailMessage)
        val createAccountSSOMessage: StringResource = StringResource(R.string.createAccountSSOMessage)
        val createAccountPasswordTitle: StringResource = StringResource(R.string.createAccountPasswordTitle)
        val createAccountPasswordMessage: StringResource = StringResource(R.string.createAccountPasswordMessage)
        val createAccountSignUp: StringResource = StringResource(R.string.createAccountSignUp)
        val createAccountSuccessTitle: StringResource = StringResource(R.string.createAccountSuccessTitle)
        /**
         * createAccountSuccessMsg and createAccountSuccessMsgSSO, declared near the end, are
         * alternatives chosen by the sign-up path that finished.
         */
        val createAccountSuccessMsg: StringResource = StringResource(R.string.createAccountSuccessMsg)
        val apple: StringResource = StringResource(R.string.apple)
        val apple_create: StringResource = StringResource(R.string.apple_create)
        val ssoCreateAccountMsg: StringResource = StringResource(R.string.ssoCreateAccountMsg)
        val toolbarSSOSignUp: StringResource = StringResource(R.string.toolbarSSOSignUp)
        val createAccountTermsPrivacyPolicy: StringResource = StringResource(R.string.createAccountTermsPrivacyPolicy)
        /**
         * The sso error entries are split by case: duplicate email, generic failure, no account
         * found and link error. The caller maps each failure to one of them.
         */
        val ssoDuplicateEmailSignUp: StringResource = StringResource(R.string.ssoDuplicateEmailSignUp)
        val ssoGenericError: StringResource = StringResource(R.string.ssoGenericError)
        val ssoNoAccountFoundTitle: StringResource = StringResource(R.string.ssoNoAccountFoundTitle)
        val ssoNoAccountFoundMsg: StringResource = StringResource(R.string.ssoNoAccountFoundMsg)
        val ssoLinking: StringResource = StringResource(R.string.ssoLinking)
        val ssoLinkErrorTitle: StringResource = StringResource(R.string.ssoLinkErrorTitle)
        val confirm_email: StringResource = StringResource(R.string.confirm_email)
        val labelEmailOrUsername: StringResource = StringResource(R.string.labelEmailOrUsername)
        val dialogForgotPasswordTitle: StringResource = StringResource(R.string.dialogForgotPasswordTitle)
        val dialogForgotPasswordMessage: StringResource = StringResource(R.string.dialogForgotPasswordMessage)
        val email_sent: StringResource = StringResource(R.string.email_sent)
        val email_sent_message: StringResource = StringResource(R.string.email_sent_message)
        /**
         * From here the errorMessage entries are one text per error case. Mapping an error code to
         * its entry happens in callers. Adding a case means adding the key, a property here, and a
         * listOf entry if code that walks values() should see it.
         */
        val errorMessageGeneric: StringResource = StringResource(R.string.errorMessageGeneric)
        val errorMessageInvalidUsername: StringResource = StringResource(R.string.errorMessageInvalidUsername)
        val errorMessageDuplicateUsername: StringResource = StringResource(R.string.errorMessageDuplicateUsername)
        val errorMessageInvalidEmail: StringResource = StringResource(R.string.errorMessageInvalidEmail)
        val errorMessageDuplicateEmail: StringResource = StringResource(R.string.errorMessageDuplicateEmail)
        val errorMessageInvalidPassword: StringResource = StringResource(R.string.errorMessageInvalidPassword)
        val errorMessageIncorrectPassword: StringResource = StringResource(R.string.errorMessageIncorrectPassword)
        val errorMessageIncorrectPasswordMatch: StringResource = StringResource(R.string.errorMessageIncorrectPasswordMatch)
        val errorMessageInvalidAuthentication: StringResource = StringResource(R.string.errorMessageInvalidAuthentication)
        val errorMessageInsufficientMoney: StringResource = StringResource(R.string.errorMessageInsufficientMoney)
        val errorMessageDuplicateGuid: StringResource = StringResource(R.string.errorMessageDuplicateGuid)
        val errorMessageMissingGuid: StringResource = StringResource(R.string.errorMessageMissingGuid)
        val errorMessageMissingArgument: StringResource = StringResource(R.string.errorMessageMissingArgument)
        val errorMessageMissingCard: StringResource = StringResource(R.string.errorMessageMissingCard)
        val errorMessageMissingUsername: StringResource = StringResource(R.string.errorMessageMissingUsername)
        val errorMessageMissingGame: StringResource = StringResource(R.string.errorMessageMissingGame)
        val errorMessageDuplicateTokenUpdate: StringResource = StringResource(R.string.errorMessageDuplicateTokenUpdate)
        val errorMessageInvalidPurchaseId: StringResource = StringResource(R.string.errorMessageInvalidPurchaseId)
        val errorMessageUnableToModifyPurchase: StringResource = StringResource(R.string.errorMessageUnableToModifyPurchase)
        val errorMessageInvalidLocationId: StringResource = StringResource(R.string.errorMessageInvalidLocationId)
        val errorMessageInvalidDevice: StringResource = StringResource(R.string.errorMessageInvalidDevice)
        val errorMessageInvalidPlayerId: StringResource = StringResource(R.string.errorMessageInvalidPlayerId)
        /**
         * The card authorisation failures are five separate texts. Nothing here ranks them, so a
         * caller that cannot classify a failure has to choose its own fallback, such as
         * errorMessageGeneric.
         */
        val errorMessageCardFailAuth3DS: StringResource = StringResource(R.string.errorMessageCardFailAuth3DS)
        val errorMessageCardAuthDeclined: StringResource = StringResource(R.string.errorMessageCardAuthDeclined)
        val errorMessageCardAuthError: StringResource = StringResource(R.string.errorMessageCardAuthError)
        val errorMessageCardAuthInvalidCallback: StringResource = StringResource(R.string.errorMessageCardAuthInvalidCallback)
        val errorMessageCardAuthReview: StringResource = StringResource(R.string.errorMessageCardAuthReview)
        val errorMessageInvalidPromoCode: StringResource = StringResource(R.string.errorMessageInvalidPromoCode)
        val errorMessageInvalidPromoCodeReuse: StringResource = StringResource(R.string.errorMessageInvalidPromoCodeReuse)
        /**
         * This success text sits inside the error run and does not share the errorMessage prefix.
         * Code that selects entries by name prefix will miss it.
         */
        val messageValidPromoCodeRedeemed: StringResource = StringResource(R.string.messageValidPromoCodeRedeemed)
        val errorMessagePromoCodeUnavailable: StringResource = StringResource(R.string.errorMessagePromoCodeUnavailable)
        val errorMessageInvalidTransactionId: StringResource = StringResource(R.string.errorMessageInvalidTransactionId)
        val errorMessageAccountNotValid: StringResource = StringResource(R.string.errorMessageAccountNotValid)
        val errorMessageInvalidToken: StringResource = StringResource(R.string.errorMessageInvalidToken)
        val errorMessageAccountAlreadyValidated: StringResource = StringResource(R.string.errorMessageAccountAlreadyValidated)
        val errorMessageUsernameNotAllowed: StringResource = StringResource(R.string.errorMessageUsernameNotAllowed)
        val errorMessageFreePlayNoLongerAvailable: StringResource = StringResource(R.string.errorMessageFreePlayNoLongerAvailable)
        /**
         * FreePlayNoLongerAvailable and FreePlayNowAvailable differ by a few letters but carry
         * opposite meanings. The compiler accepts either, so check the name carefully when wiring
         * up a state.
         */
        val errorMessageFreePlayNowAvailable: StringResource = StringResource(R.string.errorMessageFreePlayNowAvailable)
        val errorMessageInvalidPurchaseTypeId: StringResource = StringResource(R.string.errorMessageInvalidPurchaseTypeId)
        val errorMessageVideoPlayNotAvailable: StringResource = StringResource(R.string.errorMessageVideoPlayNotAvailable)
        val errorMessageIncorrectAnswer: StringResource = StringResource(R.string.errorMessageIncorrectAnswer)
        val errorMessageIncompletePurchase: StringResource = StringResource(R.string.errorMessageIncompletePurchase)
        val errorMessageInvalidLocationForPromo: StringResource = StringResource(R.string.errorMessageInvalidLocationForPromo)
        val errorMessageExpiredPromoCode: StringResource = StringResource(R.string.errorMessageExpiredPromoCode)
        val errorMessageMaximumNumberOfPromosReached: StringResource = StringResource(R.string.errorMessageMaximumNumberOfPromosReached)
        val errorMessageInvalidPurchase: StringResource = StringResource(R.string.errorMessageInvalidPurchase)
        val errorMessageBadConnection: StringResource = StringResource(R.string.errorMessageBadConnection)
        val errorMessageReferralCodeDoesNotExist: StringResource = StringResource(R.string.errorMessageReferralCodeDoesNotExist)
        val errorMessageReferralCodeDeviceUUIDAlreadyExists: StringResource = StringResource(R.string.errorMessageReferralCodeDeviceUUIDAlreadyExists)
        val errorMessageMissingDeviceUuid: StringResource = StringResource(R.string.errorMessageMissingDeviceUuid)
        val errorMessageMismatchedCurrency: StringResource = StringResource(R.string.errorMessageMismatchedCurrency)
        /**
         * errorUnknown, errorMessageGeneric and dialogUnknownTitle are three separate fallbacks. A
         * caller that hits an unmapped case chooses one of them.
         */
        val errorUnknown: StringResource = StringResource(R.string.errorUnknown)
        val errorPlaylistTitleTooLong: StringResource = StringResource(R.string.errorPlaylistTitleTooLong)
        val errorPaymentAuthCancelled: StringResource = StringResource(R.string.errorPaymentAuthCancelled)
        val errorPaymentAuth: StringResource = StringResource(R.string.errorPaymentAuth)
        /**
         * The jukebox paused title and its two messages are separate. The EndTime form is the one
         * to use when an end time is known, and any time value is formatted by the caller.
         */
        val errorMessageJukeboxPausedTitle: StringResource = StringResource(R.string.errorMessageJukeboxPausedTitle)
        val errorMessageJukeboxPausedMessage: StringResource = StringResource(R.string.errorMessageJukeboxPausedMessage)
        val errorMessageJukeboxPausedMessageEndTime: StringResource = StringResource(R.string.errorMessageJukeboxPausedMessageEndTime)
        val errorMessageAccountLocked: StringResource = StringResource(R.string.errorMessageAccountLocked)
        val errorMessageInvalidPromoId: StringResource = StringResource(R.string.errorMessageInvalidPromoId)
        val errorMessagePromoRedemptionFailed: StringResource = StringResource(R.string.errorMessagePromoRedemptionFailed)
        val errorPurchaseRetry: StringResource = StringResource(R.string.errorPurchaseRetry)
        val redeemCodeErrorNotValidForJukeboxes: StringResource = StringResource(R.string.redeemCodeErrorNotValidForJukeboxes)
        /**
         * errorMessageaccountnotvalidMessage differs from errorMessageAccountNotValid in case and
         * suffix. Kotlin names are case-sensitive, so these are two properties backed by two keys.
         */
        val errorMessageaccountnotvalidMessage: StringResource = StringResource(R.string.errorMessageaccountnotvalidMessage)
        val errorMessageBadLocationData: StringResource = StringResource(R.string.errorMessageBadLocationData)
        val usernameScreenTitle: StringResource = StringResource(R.string.usernameScreenTitle)
        val usernameScreenMessage: StringResource = StringResource(R.string.usernameScreenMessage)
        val usernameScreenSubMessage: StringResource = StringResource(R.string.usernameScreenSubMessage)
        val failedJoinTitle: StringResource = StringResource(R.string.failedJoinTitle)
        val disconnectedTitle: StringResource = StringResource(R.string.disconnectedTitle)
        val disconnectedMessage: StringResource = StringResource(R.string.disconnectedMessage)
        val triviaOfflineMessage: StringResource = StringResource(R.string.triviaOfflineMessage)
        val forceExitTriviaMessage: StringResource = StringResource(R.string.forceExitTriviaMessage)
        val emptyAnswerHistoryMessage: StringResource = StringResource(R.string.emptyAnswerHistoryMessage)
        val triviaScheduleErrorMessage: StringResource = StringResource(R.string.triviaScheduleErrorMessage)
        val exitTrivia: StringResource = StringResource(R.string.exitTrivia)
        val saveUsername: StringResource = StringResource(R.string.saveUsername)
        /**
         * The team_results entries build one results view. team_results_venue_score and
         * team_results_ranking, declared near the end, belong to the same view but sit apart from
         * this run.
         */
        val team_results_title: StringResource = StringResource(R.string.team_results_title)
        val team_results_body: StringResource = StringResource(R.string.team_results_body)
        val team_results_venue_rank: StringResource = StringResource(R.string.team_results_venue_rank)
        val team_results_personal_score: StringResource = StringResource(R.string.team_results_personal_score)
        val team_results_personal_rank: StringResource = StringResource(R.string.team_results_personal_rank)
        val trivia_waiting_screen_title: StringResource = StringResource(R.string.trivia_waiting_screen_title)
        /**
         * today, this_week and this_month are period labels only. Filtering by period is done
         * elsewhere.
         */
        val today: StringResource = StringResource(R.string.today)
        val this_week: StringResource = StringResource(R.string.this_week)
        val this_month: StringResource = StringResource(R.string.this_month)
        val history: StringResource = StringResource(R.string.history)
        val schedule: StringResource = StringResource(R.string.schedule)
        val tournament: StringResource = StringResource(R.string.tournament)
        val answer_history: StringResource = StringResource(R.string.answer_history)
        val local_rank: StringResource = StringResource(R.string.local_rank)
        val congratulations: StringResource = StringResource(R.string.congratulations)
        val game_name_completed: StringResource = StringResource(R.string.game_name_completed)
        val coming_up_next: StringResource = StringResource(R.string.coming_up_next)
        val battle_for_supremacy: StringResource = StringResource(R.string.battle_for_supremacy)
        val nice_job: StringResource = StringResource(R.string.nice_job)
        val whoops: StringResource = StringResource(R.string.whoops)
        val final_questions_when_we_return: StringResource = StringResource(R.string.final_questions_when_we_return)
        val new_game_when_we_return: StringResource = StringResource(R.string.new_game_when_we_return)
        val trivia_will_return_soon: StringResource = StringResource(R.string.trivia_will_return_soon)
        val game_resumes: StringResource = StringResource(R.string.game_resumes)
        val waiting_for_next_question: StringResource = StringResource(R.string.waiting_for_next_question)
        val joining_current_game: StringResource = StringResource(R.string.joining_current_game)
        val now_playing_game: StringResource = StringResource(R.string.now_playing_game)
        val score_history_value: StringResource = StringResource(R.string.score_history_value)
        val answer: StringResource = StringResource(R.string.answer)
        val next_up: StringResource = StringResource(R.string.next_up)
        val skip_and_play_now: StringResource = StringResource(R.string.skip_and_play_now)
        /**
         * The three welcome descriptions are numbered one, two and three, but nothing here orders
         * them. The caller shows them in whatever sequence it lays out.
         */
        val welcome_trivia: StringResource = StringResource(R.string.welcome_trivia)
        val welcome_trivia_desc_one: StringResource = StringResource(R.string.welcome_trivia_desc_one)
        val welcome_trivia_desc_two: StringResource = StringResource(R.string.welcome_trivia_desc_two)
        val welcome_trivia_desc_three: StringResource = StringResource(R.string.welcome_trivia_desc_three)
        val details_tab: StringResource = StringResource(R.string.details_tab)
        val prize_tab: StringResource = StringResource(R.string.prize_tab)
        val scores_tab: StringResource = StringResource(R.string.scores_tab)
        val standings_tab: StringResource = StringResource(R.string.standings_tab)
        val tournament_joined_on: StringResource = StringResource(R.string.tournament_joined_on)
        val about_tournaments: StringResource = StringResource(R.string.about_tournaments)
        val about_description: StringResource = StringResource(R.string.about_description)
        val important_stuff: StringResource = StringResource(R.string.important_stuff)
        /**
         * tournament_legalese and tournament_legalese_iOS, declared near the end, are separate
         * entries. The caller picks the one it needs, and an edit to one does not carry over to
         * the other.
         */
        val tournament_legalese: StringResource = StringResource(R.string.tournament_legalese)
        val tap_here: StringResource = StringResource(R.string.tap_here)
        val tap_here_webview_url: StringResource = StringResource(R.string.tap_here_webview_url)
        val prizes_title: StringResource = StringResource(R.string.prizes_title)
        val prizes_description: StringResource = StringResource(R.string.prizes_description)
        val final_rank: StringResource = StringResource(R.string.final_rank)
        val associated_prize: StringResource = StringResource(R.string.associated_prize)
        val prize_text: StringResource = StringResource(R.string.prize_text)
        val tournament_scoring: StringResource = StringResource(R.string.tournament_scoring)
        val scoring_description: StringResource = StringResource(R.string.scoring_description)
        val overall_score: StringResource = StringResource(R.string.overall_score)
        val tournament_rank: StringResource = StringResource(R.string.tournament_rank)
        val cat: StringResource = StringResource(R.string.cat)
        val cat_disclaimer: StringResource = StringResource(R.string.cat_disclaimer)
        val standings_title: StringResource = StringResource(R.string.standings_title)
        val standings_disclaimer: StringResource = StringResource(R.string.standings_disclaimer)
        val trivia_tournament_come_back_later: StringResource = StringResource(R.string.trivia_tournament_come_back_later)
        /**
         * octothorpe and octothorpe_param are separate. If the _param form has a slot, the caller
         * supplies its value when formatting.
         */
        val octothorpe: StringResource = StringResource(R.string.octothorpe)
        val name: StringResource = StringResource(R.string.name)
        val score: StringResource = StringResource(R.string.score)
        val cat_dot_separated: StringResource = StringResource(R.string.cat_dot_separated)
        val octothorpe_param: StringResource = StringResource(R.string.octothorpe_param)
        /**
         * rank_first through rank_nth are four independent resources. Choosing among them for
         * a given rank is left to the calling code, since this list only exposes the ids.
         *
         * Each rank wording has its own id, and nothing here picks between them, so callers must
         * choose which one to show.
         */
        val rank_first: StringResource = StringResource(R.string.rank_first)
        val rank_second: StringResource = StringResource(R.string.rank_second)
        val rank_third: StringResource = StringResource(R.string.rank_third)
        val rank_nth: StringResource = StringResource(R.string.rank_nth)
        /**
         * songs, videos, albums and artists are plain labels with no count. Use songCount,
         * videoCount or albumCount in plurals when a number is shown.
         */
        val songs: StringResource = StringResource(R.string.songs)
        val videos: StringResource = StringResource(R.string.videos)
        val albums: StringResource = StringResource(R.string.albums)
        val artists: StringResource = StringResource(R.string.artists)
        val song_title: StringResource = StringResource(R.string.song_title)
        val popularity: StringResource = StringResource(R.string.popularity)
        val release_year: StringResource = StringResource(R.string.release_year)
        val video_title: StringResource = StringResource(R.string.video_title)
        val album_title: StringResource = StringResource(R.string.album_title)
        val edit_track_order: StringResource = StringResource(R.string.edit_track_order)
        val music_tab: StringResource = StringResource(R.string.music_tab)
        val arcade_tab: StringResource = StringResource(R.string.arcade_tab)
        val funds_tab: StringResource = StringResource(R.string.funds_tab)

        val onboarding_animation_title: StringResource = StringResource(R.string.onboarding_animation_title)
        val got_it_all: StringResource = StringResource(R.string.got_it_all)
        /**
         * The onboarding titles and messages are numbered by key only. onboarding_message1 is
         * declared near the top of this object, and the caller matches each title to its message.
         */
        val onboarding_title1: StringResource = StringResource(R.string.onboarding_title1)
        val onboarding_title2: StringResource = StringResource(R.string.onboarding_title2)
        val onboarding_message2: StringResource = StringResource(R.string.onboarding_message2)

        val onboarding_title3: StringResource = StringResource(R.string.onboarding_title3)
        val onboarding_message3: StringResource = StringResource(R.string.onboarding_message3)
        val onboarding_raf_title: StringResource = StringResource(R.string.onboarding_raf_title)
        val onboarding_raf_message: StringResource = StringResource(R.string.onboarding_raf_message)
        val onboarding_eos_title: StringResource = StringResource(R.string.onboarding_eos_title)
        val onboarding_eos_message: StringResource = StringResource(R.string.onboarding_eos_message)

        val onboarding_account_card_music: StringResource = StringResource(R.string.onboarding_account_card_music)
        val onboarding_account_card_arcade: StringResource = StringResource(R.string.onboarding_account_card_arcade)
        val onboarding_account_card_trivia: StringResource = StringResource(R.string.onboarding_account_card_trivia)

        val create_playlist: StringResource = StringResource(R.string.create_playlist)
        val edit_playlist_name: StringResource = StringResource(R.string.edit_playlist_name)
        val playlist_name: StringResource = StringResource(R.string.playlist_name)
        /**
         * totalSongs is a plain string, independent of plurals.songCount. If it shows a number,
         * that number is formatted in by the caller and its wording does not change with the
         * count.
         */
        val totalSongs: StringResource = StringResource(R.string.totalSongs)
        val playlist_title: StringResource = StringResource(R.string.playlist_title)
        val confirm_removal_title: StringResource = StringResource(R.string.confirm_removal_title)
        val confirm_removal_msg: StringResource = StringResource(R.string.confirm_removal_msg)
        val delete_playlist_title: StringResource = StringResource(R.string.delete_playlist_title)
        val delete_playlist_msg: StringResource = StringResource(R.string.delete_playlist_msg)

        val doSearch: StringResource = StringResource(R.string.doSearch)
        val search_for_music: StringResource = StringResource(R.string.search_for_music)
        val recent_searches: StringResource = StringResource(R.string.recent_searches)
        val clear_all: StringResource = StringResource(R.string.clear_all)
        val artist_results: StringResource = StringResource(R.string.artist_results)
        val album_results: StringResource = StringResource(R.string.album_results)
        val song_results: StringResource = StringResource(R.string.song_results)

        val amp_up_title: StringResource = StringResource(R.string.amp_up_title)
        val amp_up_message: StringResource = StringResource(R.string.amp_up_message)
        val confirm_purchase: StringResource = StringResource(R.string.confirm_purchase)
        val confirm_purchase_message: StringResource = StringResource(R.string.confirm_purchase_message)
        val dont_ask: StringResource = StringResource(R.string.dont_ask)
        /**
         * credits_used_message, credits_used_bonus_message and bonus_used_message are
         * alternatives. The caller picks one from how the purchase was paid.
         */
        val credits_used_message: StringResource = StringResource(R.string.credits_used_message)
        val credits_used_bonus_message: StringResource = StringResource(R.string.credits_used_bonus_message)
        val bonus_used_message: StringResource = StringResource(R.string.bonus_used_message)
        val free_play_purchase_message: StringResource = StringResource(R.string.free_play_purchase_message)

        val bonus_earned: StringResource = StringResource(R.string.bonus_earned)
        val credits_used_visit: StringResource = StringResource(R.string.credits_used_visit)
        val play_added: StringResource = StringResource(R.string.play_added)

        val biometric_toggle_label: StringResource = StringResource(R.string.biometric_toggle_label)

        val multiselect_queueing: StringResource = StringResource(R.string.multiselect_queueing)
        val multiselect_songs: StringResource = StringResource(R.string.multiselect_songs)
        val confirm_multi_title: StringResource = StringResource(R.string.confirm_multi_title)
        val multi_nosongs_error: StringResource = StringResource(R.string.multi_nosongs_error)

        val account_personal: StringResource = StringResource(R.string.account_personal)
        val account_general: StringResource = StringResource(R.string.account_general)
        val account_delete: StringResource = StringResource(R.string.account_delete)
        val account_profile: StringResource = StringResource(R.string.account_profile)
        val account_biometric: StringResource = StringResource(R.string.account_biometric)
        val account_purchase_subtitle: StringResource = StringResource(R.string.account_purchase_subtitle)
        val account_notifications: StringResource = StringResource(R.string.account_notifications)
        val account_back_to_venue: StringResource = StringResource(R.string.account_back_to_venue)
        val account_available_funds: StringResource = StringResource(R.string.account_available_funds)
        val account_referred: StringResource = StringResource(R.string.account_referred)
        val account_referrer: StringResource = StringResource(R.string.account_referrer)
        val account_tournament: StringResource = StringResource(R.string.account_tournament)
        val account_promo_code_submit_button: StringResource = StringResource(R.string.account_promo_code_submit_button)
        /**
         * Warning, confirmation, processing and bad-input texts make up the delete flow. The order
         * in which they appear is controlled by the caller, not by the order of these
         * declarations.
         */
        val deleteAccountWarningTitle: StringResource = StringResource(R.string.deleteAccountWarningTitle)
        val deleteAccountWarningMessage: StringResource = StringResource(R.string.deleteAccountWarningMessage)
        val deleteAccountConfirmationTitle: StringResource = StringResource(R.string.deleteAccountConfirmationTitle)
        val deleteAccountConfirmationMessage: StringResource = StringResource(R.string.deleteAccountConfirmationMessage)
        val deleteAccountProcessingTitle: StringResource = StringResource(R.string.deleteAccountProcessingTitle)
        val deleteAccountProcessingMessage: StringResource = StringResource(R.string.deleteAccountProcessingMessage)
        val deleteAccountBadInputMessage: StringResource = StringResource(R.string.deleteAccountBadInputMessage)

        val account_current_funds_title: StringResource = StringResource(R.string.account_current_funds_title)
        val transaction_history_funds_added: StringResource = StringResource(R.string.transaction_history_funds_added)
        val transaction_history_card_details: StringResource = StringResource(R.string.transaction_history_card_details)
        val code_activated: StringResource = StringResource(R.string.code_activated)
        val credits_added_message: StringResource = StringResource(R.string.credits_added_message)

        val transactionsNoneInfo: StringResource = StringResource(R.string.transactionsNoneInfo)

        /**
         * Each transaction status has its own label. The caller maps a status to one of these
         * entries. Queued, Reward and Refunded are declared near the end rather than in this run.
         */
        val transactionListItemCost: StringResource = StringResource(R.string.transactionListItemCost)
        val transactionListItemStatus: StringResource = StringResource(R.string.transactionListItemStatus)
        val transactionListItemSuccess: StringResource = StringResource(R.string.transactionListItemSuccess)
        val transactionListItemFailed: StringResource = StringResource(R.string.transactionListItemFailed)
        val transactionListItemCanceled: StringResource = StringResource(R.string.transactionListItemCanceled)
        val transactionListItemCardDeclined: StringResource = StringResource(R.string.transactionListItemCardDeclined)
        val transactionListItemTimeout: StringResource = StringResource(R.string.transactionListItemTimeout)
        val transactionListItemInitialized: StringResource = StringResource(R.string.transactionListItemInitialized)
        val transactionListItemWaiting: StringResource = StringResource(R.string.transactionListItemWaiting)
        val transactionListItemUnknown: StringResource = StringResource(R.string.transactionListItemUnknown)
        val transactionListItemPlayed: StringResource = StringResource(R.string.transactionListItemPlayed)
        val transactionListItemPlaying: StringResource = StringResource(R.string.transactionListItemPlaying)
        val transactionListItemPending: StringResource = StringResource(R.string.transactionListItemPending)

        val refer_earn_description: StringResource = StringResource(R.string.refer_earn_description)
        val refer_instructions: StringResource = StringResource(R.string.refer_instructions)
        val refer_button_title: StringResource = StringResource(R.string.refer_button_title)

        val rateTitle: StringResource = StringResource(R.string.rateTitle)
        val rateMessage: StringResource = StringResource(R.string.rateMessage)
        val rateRateIt: StringResource = StringResource(R.string.rateRateIt)
        val rateNotNow: StringResource = StringResource(R.string.rateNotNow)
        val rateNever: StringResource = StringResource(R.string.rateNever)

        val select_a_playlist: StringResource = StringResource(R.string.select_a_playlist)

        val to_redeem_a_promo_code: StringResource = StringResource(R.string.to_redeem_a_promo_code)
        val enter_code_here: StringResource = StringResource(R.string.enter_code_here)
        val promo_code: StringResource = StringResource(R.string.promo_code)
        val code_redeemed_at: StringResource = StringResource(R.string.code_redeemed_at)
        val code_one_time_use: StringResource = StringResource(R.string.code_one_time_use)
        /**
         * promo_different_venue_1, _2 and _3 are three pieces. The caller joins them, possibly
         * with a venue name between them, and resolving only one gives part of the message.
         */
        val promo_different_venue_1: StringResource = StringResource(R.string.promo_different_venue_1)
        val promo_different_venue_2: StringResource = StringResource(R.string.promo_different_venue_2)
        val promo_different_venue_3: StringResource = StringResource(R.string.promo_different_venue_3)

        val tutorial_music_title: StringResource = StringResource(R.string.tutorial_music_title)
        val tutorial_music_description: StringResource = StringResource(R.string.tutorial_music_description)
        val tutorial_trivia_title: StringResource = StringResource(R.string.tutorial_trivia_title)
        val tutorial_trivia_description: StringResource = StringResource(R.string.tutorial_trivia_description)
        val tutorial_arcade_title: StringResource = StringResource(R.string.tutorial_arcade_title)
        val tutorial_arcade_description: StringResource = StringResource(R.string.tutorial_arcade_description)

        val join_now: StringResource = StringResource(R.string.join_now)
        val start_date: StringResource = StringResource(R.string.start_date)
        val end_date: StringResource = StringResource(R.string.end_date)
        val entry_fee: StringResource = StringResource(R.string.entry_fee)

        val tournament_history: StringResource = StringResource(R.string.tournament_history)
        val my_tournaments: StringResource = StringResource(R.string.my_tournaments)
        val my_tournaments_details: StringResource = StringResource(R.string.my_tournaments_details)
        val upcoming: StringResource = StringResource(R.string.upcoming)
        val in_progress: StringResource = StringResource(R.string.in_progress)
        val completed: StringResource = StringResource(R.string.completed)
        /**
         * rank_param and final_rank_param are separate from the rank_first through rank_nth set.
         * If they take a number, the caller supplies it when formatting.
         */
        val rank_param: StringResource = StringResource(R.string.rank_param)
        val final_rank_param: StringResource = StringResource(R.string.final_rank_param)
        val tap_here_to_see_details: StringResource = StringResource(R.string.tap_here_to_see_details)
        val unranked: StringResource = StringResource(R.string.unranked)
        val winners: StringResource = StringResource(R.string.winners)

        /**
         * help_string and the labels that follow it are captions only. The platform, versions,
         * model and ids they label are gathered and formatted by the caller.
         */
        val help_string: StringResource = StringResource(R.string.help_string)
        val platform: StringResource = StringResource(R.string.platform)
        val phone_version: StringResource = StringResource(R.string.phone_version)
        val app_version: StringResource = StringResource(R.string.app_version)
        val model: StringResource = StringResource(R.string.model)
        val player_id: StringResource = StringResource(R.string.player_id)
        val email_username: StringResource = StringResource(R.string.email_username)

        val tutorial_tournament_title: StringResource = StringResource(R.string.tutorial_tournament_title)
        val tutorial_tournament_description: StringResource = StringResource(R.string.tutorial_tournament_description)
        val tutorial_onboarding_description: StringResource = StringResource(R.string.tutorial_onboarding_description)
        val tutorial_onboarding_sub_description: StringResource = StringResource(R.string.tutorial_onboarding_sub_description)
        val lets_go: StringResource = StringResource(R.string.lets_go)

        val play_tournament_title: StringResource = StringResource(R.string.play_tournament_title)
        val play_tournament_message: StringResource = StringResource(R.string.play_tournament_message)
        val play_for_fun: StringResource = StringResource(R.string.play_for_fun)
        val play_bragging_rights: StringResource = StringResource(R.string.play_bragging_rights)

        val loading: StringResource = StringResource(R.string.loading)
        val back: StringResource = StringResource(R.string.back)
        val checked_in_content: StringResource = StringResource(R.string.checked_in_content)
        val dialogErrorTitle: StringResource = StringResource(R.string.dialogErrorTitle)

        /**
         * The three policies each have a title, message and button, and policy_cancel_button is
         * shared. Mixing a title from one policy with the body of another compiles without
         * complaint.
         */
        val policy_agreement_title: StringResource = StringResource(R.string.policy_agreement_title)
        val policy_terms_title: StringResource = StringResource(R.string.policy_terms_title)
        val policy_privacy_title: StringResource = StringResource(R.string.policy_privacy_title)
        val policy_agreement_message: StringResource = StringResource(R.string.policy_agreement_message)
        val policy_terms_message: StringResource = StringResource(R.string.policy_terms_message)
        val policy_privacy_message: StringResource = StringResource(R.string.policy_privacy_message)
        val policy_agreement_button: StringResource = StringResource(R.string.policy_agreement_button)
        val policy_terms_button: StringResource = StringResource(R.string.policy_terms_button)
        val policy_privacy_button: StringResource = StringResource(R.string.policy_privacy_button)
        val policy_cancel_button: StringResource = StringResource(R.string.policy_cancel_button)

        val no_recent_games: StringResource = StringResource(R.string.no_recent_games)
        val venueOfflineTitle: StringResource = StringResource(R.string.venueOfflineTitle)

        /**
         * create_account_agree, and, and or are sentence pieces. The caller joins them, and the
         * word order it uses applies to every locale.
         */
        val create_account_agree: StringResource = StringResource(R.string.create_account_agree)
        val and: StringResource = StringResource(R.string.and)
        val paymentmethodempty: StringResource = StringResource(R.string.paymentmethodempty)
        val resend: StringResource = StringResource(R.string.resend)
        val help_title: StringResource = StringResource(R.string.help_title)
        val welcome_back: StringResource = StringResource(R.string.welcome_back)
        val or: StringResource = StringResource(R.string.or)
        /**
         * These two sort labels belong with the sort options earlier in the object. They are
         * ordinary entries, and mapping them to a sort field is done by the caller.
         */
        val sortArtist: StringResource = StringResource(R.string.sortArtist)
        val sortDateAdded: StringResource = StringResource(R.string.sortDateAdded)
        val termsAndConditions: StringResource = StringResource(R.string.termsAndConditions)
        val seeTermsAndConditions: StringResource = StringResource(R.string.seeTermsAndConditions)
        val facebook_title: StringResource = StringResource(R.string.facebook_title)
        /**
         * The type is left to inference, and the call fixes it as StringResource. The named
         * argument resourceId must match the constructor's parameter name, while the positional
         * calls elsewhere pass the same parameter without naming it.
         */
        val createAccountSuccessMsgSSO =
            StringResource(resourceId = R.string.createAccountSuccessMsgSSO)
        val ssoLinkErrorMsg: StringResource = StringResource(R.string.ssoLinkErrorMsg)
        val ssoLinkSuccess: StringResource = StringResource(R.string.ssoLinkSuccess)
        /**
         * Also inferred, with the same named argument as above. errorMessageMissingPlayerId,
         * transactionListItemRefunded and tutorial_onboarding_no_arcade_description are written
         * the same way.
         */
        val errorMessageInvalidArgument =
            StringResource(resourceId = R.string.errorMessageInvalidArgument)
        val errorMessageMissingEmail: StringResource = StringResource(R.string.errorMessageMissingEmail)
        val errorMessageMissingPlayerId =
            StringResource(resourceId = R.string.errorMessageMissingPlayerId)
        val team_results_venue_score: StringResource = StringResource(R.string.team_results_venue_score)
        val team_results_ranking: StringResource = StringResource(R.string.team_results_ranking)
        val trivia_play_now: StringResource = StringResource(R.string.trivia_play_now)
        /**
         * This variant is a separate key. Which of the two legal texts a screen shows is chosen by
         * the caller.
         */
        val tournament_legalese_iOS: StringResource = StringResource(R.string.tournament_legalese_iOS)
        val standings_winner: StringResource = StringResource(R.string.standings_winner)
        val bad_animation_message: StringResource = StringResource(R.string.bad_animation_message)
        /**
         * Queued, Reward and Refunded extend the transaction status labels declared earlier. They
         * are listed at the end of values(), so code that walks the list meets them after every
         * other entry except the last few.
         */
        val transactionListItemQueued: StringResource = StringResource(R.string.transactionListItemQueued)
        val transactionListItemReward: StringResource = StringResource(R.string.transactionListItemReward)
        val transactionListItemRefunded =
            StringResource(resourceId = R.string.transactionListItemRefunded)
        /**
         * This is an alternative to tutorial_onboarding_description. The caller picks one from
         * whether the arcade applies, and nothing here knows that.
         */
        val tutorial_onboarding_no_arcade_description =
            StringResource(resourceId = R.string.tutorial_onboarding_no_arcade_description)
        /**
         * Entries added at the end are not sorted or grouped. Their order has no effect on lookup,
         * because each one is reached by name.
         *
         * next is the last entry both here and in values(). The list has no trailing comma after
         * next, so appending a new entry there needs a comma added after next first.
         */
        val next: StringResource = StringResource(R.string.next)
    }
}
