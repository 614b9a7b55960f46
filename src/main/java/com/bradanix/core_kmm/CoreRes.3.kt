package com.bradanix.core_kmm

import dev.icerock.moko.resources.ResourceContainer
import dev.icerock.moko.resources.ResourcePlatformDetails
import dev.icerock.moko.resources.StringResource

/**
 * Holder for the shared string handles. Callers reach them as CoreRes.strings.<name>, and the
 * class itself has no state or members of its own.
 */
class CoreRes {

    /**
     * Each property wraps one Android R.string id in a moko-resources StringResource, so common
     * code can pass the handle around and resolve the text later. A property only compiles while
     * the key named in R.string exists in the Android string resources. Deleting or renaming a
     * resource key therefore breaks this file, while renaming a property alone leaves the key
     * untouched and only breaks callers. Because this is a Kotlin object, all of these vals are
     * created together the first time strings is accessed.
     */
    object strings: ResourceContainer<StringResource> {
        /**
         * The ResourceContainer interface requires this override; it is built here with no
         * arguments.
         */
        override val __platformDetails: ResourcePlatformDetails = ResourcePlatformDetails()

        // Core Functionality
        val favorites: StringResource = StringResource(R.string.favorites)
        val myFavorites: StringResource = StringResource(R.string.myFavorites)
        val onboarding_message1: StringResource = StringResource(R.string.onboarding_message1)

        val no_favorite_locations: StringResource = StringResource(R.string.no_favorite_locations)
        val login_favorites: StringResource = StringResource(R.string.login_favorites)
        val bottomSheetAddToFavorites: StringResource = StringResource(R.string.bottomSheetAddToFavorites)
        val bottomSheetRemoveFromFavorites: StringResource = StringResource(R.string.bottomSheetRemoveFromFavorites)
        val dialogRemoveFavoriteMessage: StringResource = StringResource(R.string.dialogRemoveFavoriteMessage)

        // general dialog buttons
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
        val error: StringResource = StringResource(R.string.error)
        val warning: StringResource = StringResource(R.string.warning)
        val attention: StringResource = StringResource(R.string.attention)
        val notNow: StringResource = StringResource(R.string.notNow)
        val please_confirm: StringResource = StringResource(R.string.please_confirm)
        val success: StringResource = StringResource(R.string.success)

        // general contextual actions/buttons
        val save: StringResource = StringResource(R.string.save)
        val rename: StringResource = StringResource(R.string.rename)
        val delete: StringResource = StringResource(R.string.delete)

        // general messages
        val error_general_message: StringResource = StringResource(R.string.error_general_message)
        val error_connection_message: StringResource = StringResource(R.string.error_connection_message)

        // message dialog buttons
        val my_account: StringResource = StringResource(R.string.my_account)
        val exit: StringResource = StringResource(R.string.exit)
        val exitNow: StringResource = StringResource(R.string.exitNow)
        val go_back: StringResource = StringResource(R.string.go_back)

        // navigation icons
        val back_button: StringResource = StringResource(R.string.back_button)
        val account_icon: StringResource = StringResource(R.string.account_icon)

        // biometric icons
        val biometric_login: StringResource = StringResource(R.string.biometric_login)

        // detail screen icons
        val hide_password: StringResource = StringResource(R.string.hide_password)
        val show_password: StringResource = StringResource(R.string.show_password)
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
        val explicit_: StringResource = StringResource(R.string.explicit_)
        val blocked: StringResource = StringResource(R.string.blocked)
        val video: StringResource = StringResource(R.string.video)
        val view_all: StringResource = StringResource(R.string.view_all)

        val checkmark: StringResource = StringResource(R.string.checkmark)
        val question: StringResource = StringResource(R.string.question)
        val lock: StringResource = StringResource(R.string.lock)



        /**
         * These are seven separate keys. Nothing here orders them into a week, so any list built
         * from them has to decide for itself which day comes first.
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
        val dialogRetryTitle: StringResource = StringResource(R.string.dialogRetryTitle)
        val dialogInvalidEntryTitle: StringResource = StringResource(R.string.dialogInvalidEntryTitle)
        val dialogErrorConnectionErrorTitle: StringResource = StringResource(R.string.dialogErrorConnectionErrorTitle)
        val dialogNotAuthenticatedTitle: StringResource = StringResource(R.string.dialogNotAuthenticatedTitle)
        val dialogInsufficientFundsTitle: StringResource = StringResource(R.string.dialogInsufficientFundsTitle)
        val dialogCheckVersionTitle: StringResource = StringResource(R.string.dialogCheckVersionTitle)

        val dialogCheckVersionSuggestMessage: StringResource = StringResource(R.string.dialogCheckVersionSuggestMessage)
        val new_wallet_title: StringResource = StringResource(R.string.new_wallet_title)
        val new_wallet_message: StringResource = StringResource(R.string.new_wallet_message)
        val new_wallet_neg_button: StringResource = StringResource(R.string.new_wallet_neg_button)
        val new_wallet_pos_button: StringResource = StringResource(R.string.new_wallet_pos_button)
        val dialogCheckVersionForceMessage: StringResource = StringResource(R.string.dialogCheckVersionForceMessage)

        // settings
        val dialogSentValidationMessage: StringResource = StringResource(R.string.dialogSentValidationMessage)
        val dialogEmailValidationTitle: StringResource = StringResource(R.string.dialogEmailValidationTitle)
        val dialogPaymentValidationRequiredMessage: StringResource = StringResource(R.string.dialogPaymentValidationRequiredMessage)
        val dialogDeleteValidationRequiredMessage: StringResource = StringResource(R.string.dialogDeleteValidationRequiredMessage)

        val dialogValidateLengthMessage: StringResource = StringResource(R.string.dialogValidateLengthMessage)
        val dialogTryAgain: StringResource = StringResource(R.string.dialogTryAgain)

        val dialogCreditsChangedMessage: StringResource = StringResource(R.string.dialogCreditsChangedMessage)
        val dialogBalanceChangedMessage: StringResource = StringResource(R.string.dialogBalanceChangedMessage)
        val dialogPricingChangedMessageNoBalance: StringResource = StringResource(R.string.dialogPricingChangedMessageNoBalance)
        val dialogPricingChangedMessageWithBalance: StringResource = StringResource(R.string.dialogPricingChangedMessageWithBalance)

        val dialogEmailReValidationTitle: StringResource = StringResource(R.string.dialogEmailReValidationTitle)
        val dialogEmailReValidationdMessage: StringResource = StringResource(R.string.dialogEmailReValidationdMessage)

        val dialogReferralSuccessTitle: StringResource = StringResource(R.string.dialogReferralSuccessTitle)
        val dialogReferralSuccessMessage: StringResource = StringResource(R.string.dialogReferralSuccessMessage)
        val dialogReferralPendingValidationMessage: StringResource = StringResource(R.string.dialogReferralPendingValidationMessage)

        val dialogReferralSuccessPositiveAction: StringResource = StringResource(R.string.dialogReferralSuccessPositiveAction)
        val dialogReferralSuccessNegativeAction: StringResource = StringResource(R.string.dialogReferralSuccessNegativeAction)

        val dialogUnsavedChangesTitle: StringResource = StringResource(R.string.dialogUnsavedChangesTitle)
        val dialogUnsavedChangesMessage: StringResource = StringResource(R.string.dialogUnsavedChangesMessage)

        val multiSelectFreePlayDialogTitle: StringResource = StringResource(R.string.multiSelectFreePlayDialogTitle)
        val multiSelectFreePlayDialogMsg: StringResource = StringResource(R.string.multiSelectFreePlayDialogMsg)

        //region Loading Strings
        val loading_venue: StringResource = StringResource(R.string.loading_venue)
        val loading_music: StringResource = StringResource(R.string.loading_music)
        val loading_trivia: StringResource = StringResource(R.string.loading_trivia)
        val loading_arcade: StringResource = StringResource(R.string.loading_arcade)
        val loading_awesome: StringResource = StringResource(R.string.loading_awesome)

        //region Transactions Strings
        val add_funds: StringResource = StringResource(R.string.add_funds)
        val select_payment_method: StringResource = StringResource(R.string.select_payment_method)

        val auto_reload_confirmation_title: StringResource  = StringResource(R.string.auto_reload_confirmation_title)
        val auto_reload_confirmation_message: StringResource  = StringResource(R.string.auto_reload_confirmation_message)
        val auto_reload_no_thanks_button: StringResource  = StringResource(R.string.auto_reload_no_thanks_button)
        val auto_reload_confirm_button: StringResource  = StringResource(R.string.auto_reload_confirm_button)

        val transaction_successful: StringResource = StringResource(R.string.transaction_successful)
        val receipt_message: StringResource = StringResource(R.string.receipt_message)
        val receipt_nojuke_message: StringResource = StringResource(R.string.receipt_nojuke_message)

        val play_video: StringResource = StringResource(R.string.play_video)
        val play_song: StringResource = StringResource(R.string.play_song)
        val play_priority_video: StringResource = StringResource(R.string.play_priority_video)
        val play_priority_song: StringResource = StringResource(R.string.play_priority_song)
        val num_credits: StringResource = StringResource(R.string.num_credits)

        val return_to_music_selection: StringResource = StringResource(R.string.return_to_music_selection)
        val return_to_game_selection: StringResource = StringResource(R.string.return_to_game_selection)
        val bonus_credits_disclaimer: StringResource = StringResource(R.string.bonus_credits_disclaimer)
        /**
         * Despite the ios suffix, these two are bound to Android R.string keys like every other
         * entry. The Android string files must define them too, or this file will not compile.
         */
        val bonus_credits_disclaimer_ios1: StringResource = StringResource(R.string.bonus_credits_disclaimer_ios1)
        val bonus_credits_disclaimer_ios2: StringResource = StringResource(R.string.bonus_credits_disclaimer_ios2)

        /**
         * The handle stores only the resource id. Any values the text needs are supplied when it
         * is resolved, not here.
         */
        val bonus_earned_X: StringResource = StringResource(R.string.bonus_earned_X)
        /**
         * Singular and plural are two plain string keys rather than one plural resource. Choosing
         * between them by count is left to the caller.
         */
        val credit: StringResource = StringResource(R.string.credit)
        val credits: StringResource = StringResource(R.string.credits)
        val free_play: StringResource = StringResource(R.string.free_play)
        val credit_subtitle: StringResource = StringResource(R.string.credit_subtitle)
        val credit_subtitle_nobonus: StringResource = StringResource(R.string.credit_subtitle_nobonus)
        val best_value: StringResource = StringResource(R.string.best_value)

        val default_payment_method: StringResource = StringResource(R.string.default_payment_method)
        val credit_card: StringResource = StringResource(R.string.credit_card)
        val credit_card_number_last_four: StringResource = StringResource(R.string.credit_card_number_last_four)
        val auto_reload_description: StringResource = StringResource(R.string.auto_reload_description)

        val promo_alert_cash_message: StringResource = StringResource(R.string.promo_alert_cash_message)
        val bonus: StringResource = StringResource(R.string.bonus)
        val credits_with_star: StringResource = StringResource(R.string.credits_with_star)

        val auto_reload_change_information: StringResource = StringResource(R.string.auto_reload_change_information)
        val auto_reload_enable_information: StringResource = StringResource(R.string.auto_reload_enable_information)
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
        val enable: StringResource = StringResource(R.string.enable)

        val credits_change_based_on_value: StringResource = StringResource(R.string.credits_change_based_on_value)
        val currency_wallet: StringResource = StringResource(R.string.currency_wallet)
        val auto_reload_confirmation_dialog_title: StringResource = StringResource(R.string.auto_reload_confirmation_dialog_title)
        val auto_reload_confirmation_dialog_message: StringResource = StringResource(R.string.auto_reload_confirmation_dialog_message)
        val auto_reload_confirmation_dialog_positive_button: StringResource = StringResource(R.string.auto_reload_confirmation_dialog_positive_button)
        val auto_reload_confirmation_dialog_negative_button: StringResource = StringResource(R.string.auto_reload_confirmation_dialog_negative_button)

        val auto_reload_alert_title: StringResource  = StringResource(R.string.auto_reload_alert_title)
        val auto_reload_alert_message: StringResource  = StringResource(R.string.auto_reload_alert_message)
        val account_management_confirm_title: StringResource = StringResource(R.string.account_management_confirm_title)
        val account_management_confirm_message: StringResource = StringResource(R.string.account_management_confirm_message)
        val sign_out_message: StringResource = StringResource(R.string.sign_out_message)
        //endregion

        //region Arcade Strings
        val arcade: StringResource = StringResource(R.string.arcade)

        // left nav buttons
        val my_recent_games: StringResource  = StringResource(R.string.my_recent_games)
        val all_games: StringResource  = StringResource(R.string.all_games)

        // bottom sheet
        val unavailable: StringResource = StringResource(R.string.unavailable)
        val view_options: StringResource = StringResource(R.string.view_options)
        val play_now: StringResource = StringResource(R.string.play_now)
        val choose_different_game: StringResource = StringResource(R.string.choose_different_game)

        // error messages
        val receipt_thankyou: StringResource = StringResource(R.string.receipt_thankyou)
        val game_ready: StringResource = StringResource(R.string.game_ready)
        val please_add_funds: StringResource = StringResource(R.string.please_add_funds)
        val selection_exceeds_funds: StringResource = StringResource(R.string.selection_exceeds_funds)
        val game_unavailable_message: StringResource = StringResource(R.string.game_unavailable_message)
        val venueOfflineMessage: StringResource = StringResource(R.string.venueOfflineMessage)
        //endregion

        //region Search Location Strings
        val recent: StringResource = StringResource(R.string.recent)
        val nearby: StringResource = StringResource(R.string.nearby)

        val homeLocationServices1Info: StringResource = StringResource(R.string.homeLocationServices1Info)
        val homeLocationServicesNoResultsInfo: StringResource = StringResource(R.string.homeLocationServicesNoResultsInfo)

        val locationSearchNavBarTitle: StringResource = StringResource(R.string.locationSearchNavBarTitle)
        val locationSearchNavBarSubtitle: StringResource = StringResource(R.string.locationSearchNavBarSubtitle)

        // BottomSheet homepage
        val bottomSheetLocationTitle: StringResource = StringResource(R.string.bottomSheetLocationTitle)
        val viewMore: StringResource = StringResource(R.string.viewMore)
        //endregion

        //region Location Strings
        val errorAddFundsLimitMessage: StringResource = StringResource(R.string.errorAddFundsLimitMessage)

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
        val terms_of_service: StringResource  = StringResource(R.string.terms_of_service)
        val privacy: StringResource  = StringResource(R.string.privacy)
        val sign_out: StringResource = StringResource(R.string.sign_out)
        //endregion

        //region Account Strings
        val accountPassword: StringResource = StringResource(R.string.accountPassword)
        val currentPassword: StringResource = StringResource(R.string.currentPassword)
        val newPassword: StringResource = StringResource(R.string.newPassword)
        val supportUsername: StringResource = StringResource(R.string.supportUsername)
        val labelEmailAddress: StringResource = StringResource(R.string.labelEmailAddress)
        val dialogEmptyFieldMessage: StringResource = StringResource(R.string.dialogEmptyFieldMessage)
        val dialogValidateRegexMessage: StringResource = StringResource(R.string.dialogValidateRegexMessage)
        val enterPasswordTitle: StringResource = StringResource(R.string.enterPasswordTitle)
        val enterPasswordMessage: StringResource = StringResource(R.string.enterPasswordMessage)
        //endregion

        //region Log in Strings
        val credits_needed: StringResource = StringResource(R.string.credits_needed)
        val account_login: StringResource = StringResource(R.string.account_login)
        val account_login_title: StringResource = StringResource(R.string.account_login_title)
        val account_login_message: StringResource = StringResource(R.string.account_login_message)
        val create_message: StringResource = StringResource(R.string.create_message)
        val login_button: StringResource = StringResource(R.string.login_button)
        val create_button: StringResource = StringResource(R.string.create_button)
        val create_title: StringResource = StringResource(R.string.create_title)
        val other_method_login_message: StringResource = StringResource(R.string.other_method_login_message)
        val other_method_create_message: StringResource = StringResource(R.string.other_method_create_message)
        val username_email: StringResource = StringResource(R.string.username_email)
        val recover_password: StringResource = StringResource(R.string.recover_password)
        val need_help: StringResource = StringResource(R.string.need_help)
        val username: StringResource = StringResource(R.string.username)
        val password: StringResource = StringResource(R.string.password)
        val email: StringResource = StringResource(R.string.email)
        val account_signup: StringResource = StringResource(R.string.account_signup)

        // stack message
        val no_recent_locations: StringResource = StringResource(R.string.no_recent_locations)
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
        val sortAlpha: StringResource = StringResource(R.string.sortAlpha)
        val sortReleaseYear: StringResource = StringResource(R.string.sortReleaseYear)
        val sortAlbumTitle: StringResource = StringResource(R.string.sortAlbumTitle)
        val sortTrackOrder: StringResource = StringResource(R.string.sortTrackOrder)
        //endregion

        //region Song Options
        val bottomSheetAddToPlaylist: StringResource = StringResource(R.string.bottomSheetAddToPlaylist)
        val bottomSheetFree: StringResource = StringResource(R.string.bottomSheetFree)
        val bottomSheetVideo: StringResource = StringResource(R.string.bottomSheetVideo)
        val bottomSheetVideoPriority: StringResource = StringResource(R.string.bottomSheetVideoPriority)
        val bottomSheetUnavailable: StringResource = StringResource(R.string.bottomSheetUnavailable)
        val bottomSheetViewArtist: StringResource = StringResource(R.string.bottomSheetViewArtist)
        val bottomSheetViewQueue: StringResource = StringResource(R.string.bottomSheetViewQueue)
        val bottomSheetDynamicPricing: StringResource = StringResource(R.string.bottomSheetDynamicPricing)
        val bottomSheetPriorityOverMaxBalance: StringResource = StringResource(R.string.bottomSheetPriorityOverMaxBalance)
        val bottomSheetAlbumArtistName: StringResource = StringResource(R.string.bottomSheetAlbumArtistName)
        //endregion
    }

}
