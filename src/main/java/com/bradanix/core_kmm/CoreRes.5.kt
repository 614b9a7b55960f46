package com.bradanix.core_kmm

import dev.icerock.moko.resources.ResourceContainer
import dev.icerock.moko.resources.ResourcePlatformDetails
import dev.icerock.moko.resources.StringResource

/**
 * Shared string table for common code. R carries no import, so it is the R class of this module's
 * own package, and every id below comes from this module's string resources. A key renamed or
 * deleted in the XML stops this file from compiling until the matching line here changes too.
 */
object CoreRes {
    /**
     * Call sites reach entries as CoreRes.strings.<name>, so renaming this object or moving an
     * entry changes every one of them. Kotlin builds the object, and with it every StringResource
     * below, on first access. JVM class initialisation guards that, so concurrent first use from
     * several threads still sees one fully built instance. The cost is one small wrapper per
     * entry, because each holds an int id rather than loaded text.
     */
    object strings : ResourceContainer<StringResource> {
        /**
         * The override that ResourceContainer requires. It is built with the no-argument
         * constructor, and nothing else in this object reads it.
         */
        override val __platformDetails: ResourcePlatformDetails = ResourcePlatformDetails()

        /**
         * Each property name copies its R.string key exactly, including case. The mix of
         * snake_case, camelCase and run-together names such as paymentmethodempty comes from the
         * keys themselves. Normalising a name here alone leaves it out of step with the XML and
         * breaks the lookup at compile time. Text is resolved from the id only when a caller asks
         * for it, so the current locale at that moment decides the language.
         */
        val favorites: StringResource = StringResource(R.string.favorites)
        val myFavorites: StringResource = StringResource(R.string.myFavorites)

        /**
         * Onboarding entries are not kept together. They sit here and also under
         * onboarding_title3, tutorial_onboarding_description and
         * tutorial_onboarding_no_arcade_description further down. Search the whole object before
         * adding or retiring one.
         */
        val onboarding_message1: StringResource = StringResource(R.string.onboarding_message1)

        val no_favorite_locations: StringResource = StringResource(R.string.no_favorite_locations)
        val login_favorites: StringResource = StringResource(R.string.login_favorites)
        val bottomSheetAddToFavorites: StringResource = StringResource(R.string.bottomSheetAddToFavorites)
        val bottomSheetRemoveFromFavorites: StringResource = StringResource(R.string.bottomSheetRemoveFromFavorites)
        val dialogRemoveFavoriteMessage: StringResource = StringResource(R.string.dialogRemoveFavoriteMessage)

        /**
         * General dialog and button labels. Several look alike but are separate keys with separate
         * translations: notNow and rateNotNow, back, go_back and back_button, error, error_label
         * and dialogErrorTitle. Changing the text of one leaves the others untouched.
         */
        val ok: StringResource = StringResource(R.string.ok)
        val btn_continue: StringResource = StringResource(R.string.btn_continue)
        val update: StringResource = StringResource(R.string.update)
        val retry: StringResource = StringResource(R.string.retry)
        val done: StringResource = StringResource(R.string.done)
        val confirm: StringResource = StringResource(R.string.confirm)
        val accept: StringResource = StringResource(R.string.accept)
        val cancel: StringResource = StringResource(R.string.cancel)
        val assign: StringResource = StringResource(R.string.assign)
        val change: StringResource = StringResource(R.string.change)
        val remove: StringResource = StringResource(R.string.remove)
        /**
         * Inside this object, a call written error("...") still reaches the standard library
         * function. A StringResource has no invoke operator, so the property named error never
         * captures the call.
         */
        val error: StringResource = StringResource(R.string.error)
        val warning: StringResource = StringResource(R.string.warning)
        val attention: StringResource = StringResource(R.string.attention)
        val notNow: StringResource = StringResource(R.string.notNow)
        val please_confirm: StringResource = StringResource(R.string.please_confirm)
        val success: StringResource = StringResource(R.string.success)
        val save: StringResource = StringResource(R.string.save)
        val rename: StringResource = StringResource(R.string.rename)
        val delete: StringResource = StringResource(R.string.delete)
        val error_general_message: StringResource = StringResource(R.string.error_general_message)
        val error_connection_message: StringResource = StringResource(R.string.error_connection_message)
        val my_account: StringResource = StringResource(R.string.my_account)
        val exit: StringResource = StringResource(R.string.exit)
        val exitNow: StringResource = StringResource(R.string.exitNow)
        val go_back: StringResource = StringResource(R.string.go_back)
        val back_button: StringResource = StringResource(R.string.back_button)
        val account_icon: StringResource = StringResource(R.string.account_icon)
        val biometric_login: StringResource = StringResource(R.string.biometric_login)
        val hide_password: StringResource = StringResource(R.string.hide_password)
        val show_password: StringResource = StringResource(R.string.show_password)
        val selected_tab: StringResource = StringResource(R.string.selected_tab)
        val information: StringResource = StringResource(R.string.information)
        val app_logo: StringResource = StringResource(R.string.app_logo)
        val sort_by: StringResource = StringResource(R.string.sort_by)
        val error_label: StringResource = StringResource(R.string.error_label)
        val clear_search: StringResource = StringResource(R.string.clear_search)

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
         * Account-deletion texts go in order, from warning through confirmation to processing,
         * with deleteAccountBadInputMessage as a separate case. Each has its own key, so the same
         * wording must be changed in each one that uses it.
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
         * Transaction status labels continue further down under transactionListItemQueued,
         * transactionListItemReward and transactionListItemRefunded. Code that maps every status
         * to a label has to cover both groups.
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
         * Three numbered keys with one prefix. The number is part of the key name, so reordering
         * or renumbering them means the same change in the XML.
         */
        val promo_different_venue_1: StringResource = StringResource(R.string.promo_different_venue_1)
        val promo_different_venue_2: StringResource = StringResource(R.string.promo_different_venue_2)
        val promo_different_venue_3: StringResource = StringResource(R.string.promo_different_venue_3)

        /**
         * Tutorial titles and descriptions go in pairs, and the tournament pair sits apart under
         * tutorial_tournament_title. Keep each title next to its description when adding a new
         * one.
         */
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
        val rank_param: StringResource = StringResource(R.string.rank_param)
        val final_rank_param: StringResource = StringResource(R.string.final_rank_param)
        val tap_here_to_see_details: StringResource = StringResource(R.string.tap_here_to_see_details)
        val unranked: StringResource = StringResource(R.string.unranked)
        val winners: StringResource = StringResource(R.string.winners)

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

        val create_account_agree: StringResource = StringResource(R.string.create_account_agree)
        /**
         * and and or are infix functions in Kotlin, not keywords. They are valid property names
         * here and need no backticks at call sites.
         */
        val and: StringResource = StringResource(R.string.and)
        val paymentmethodempty: StringResource = StringResource(R.string.paymentmethodempty)
        val resend: StringResource = StringResource(R.string.resend)
        val help_title: StringResource = StringResource(R.string.help_title)
        val welcome_back: StringResource = StringResource(R.string.welcome_back)
        val or: StringResource = StringResource(R.string.or)
        val sortArtist: StringResource = StringResource(R.string.sortArtist)
        val sortDateAdded: StringResource = StringResource(R.string.sortDateAdded)
        val termsAndConditions: StringResource = StringResource(R.string.termsAndConditions)
        val seeTermsAndConditions: StringResource = StringResource(R.string.seeTermsAndConditions)
        val facebook_title: StringResource = StringResource(R.string.facebook_title)
        val createAccountSuccessMsgSSO: StringResource = StringResource(R.string.createAccountSuccessMsgSSO)
        val ssoLinkErrorMsg: StringResource = StringResource(R.string.ssoLinkErrorMsg)
        val ssoLinkSuccess: StringResource = StringResource(R.string.ssoLinkSuccess)
        val errorMessageInvalidArgument: StringResource = StringResource(R.string.errorMessageInvalidArgument)
        val errorMessageMissingEmail: StringResource = StringResource(R.string.errorMessageMissingEmail)
        val errorMessageMissingPlayerId: StringResource = StringResource(R.string.errorMessageMissingPlayerId)
        val team_results_venue_score: StringResource = StringResource(R.string.team_results_venue_score)
        val team_results_ranking: StringResource = StringResource(R.string.team_results_ranking)
        val trivia_play_now: StringResource = StringResource(R.string.trivia_play_now)
        val tournament_legalese_iOS: StringResource = StringResource(R.string.tournament_legalese_iOS)
        val standings_winner: StringResource = StringResource(R.string.standings_winner)
        val bad_animation_message: StringResource = StringResource(R.string.bad_animation_message)
        /**
         * The second block of transaction status labels. See transactionListItemCost above for the
         * first.
         */
        val transactionListItemQueued: StringResource = StringResource(R.string.transactionListItemQueued)
        val transactionListItemReward: StringResource = StringResource(R.string.transactionListItemReward)
        val transactionListItemRefunded: StringResource = StringResource(R.string.transactionListItemRefunded)
        val tutorial_onboarding_no_arcade_description: StringResource = StringResource(R.string.tutorial_onboarding_no_arcade_description)
        /**
         * Entries added at the end are not sorted or grouped. Their order has no effect on lookup,
         * because each one is reached by name.
         */
        val next: StringResource = StringResource(R.string.next)
    }
}
