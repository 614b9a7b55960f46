package com.bradanix.core_kmm

import dev.icerock.moko.resources.ResourceContainer
import dev.icerock.moko.resources.StringResource

/**
 * Shared code reaches platform text through this object, so common code can name a string by
 * property while each entry here points at an Android string id.
 */
object CoreRes {

    /**
     * The lower-case object name keeps call sites in the form CoreRes.strings.x, matching the
     * R.string.x shape it wraps. Renaming it changes every call site that uses these strings.
     */
    object strings : ResourceContainer<StringResource> {
        /**
         * Each StringResource holds only the integer id from R.string. The text is read when a
         * caller resolves it against a context, not when this object is created, so the same
         * instance serves every locale.
         */
        val bottomSheetViewQueue: StringResource = StringResource(R.string.bottomSheetViewQueue)
        val bottomSheetDynamicPricing: StringResource = StringResource(R.string.bottomSheetDynamicPricing)
        val bottomSheetPriorityOverMaxBalance: StringResource = StringResource(R.string.bottomSheetPriorityOverMaxBalance)
        val bottomSheetAlbumArtistName: StringResource = StringResource(R.string.bottomSheetAlbumArtistName)
        val selectMultiple: StringResource = StringResource(R.string.selectMultiple)
        val dialogTitleMaxSelected: StringResource = StringResource(R.string.dialogTitleMaxSelected)

        /**
         * Blank lines only group entries by screen. Order has no effect on lookup, so a new entry
         * can go in any group.
         */
        val dialogMsgMaxSelected: StringResource = StringResource(R.string.dialogMsgMaxSelected)
        val multiSelectMode: StringResource = StringResource(R.string.multiSelectMode)
        val selectAllMultiselect: StringResource = StringResource(R.string.selectAllMultiselect)
        val priorityUnavailableExceedsFundsMsg: StringResource = StringResource(R.string.priorityUnavailableExceedsFundsMsg)
        val playQueueEmpty: StringResource = StringResource(R.string.playQueueEmpty)
        val playQueueFooter: StringResource = StringResource(R.string.playQueueFooter)
        val playQueueDisabled: StringResource = StringResource(R.string.playQueueDisabled)

        /**
         * Snake-case property names mirror their resource keys one to one. A property and its key
         * must be renamed together in the strings file, or the R.string reference fails to
         * compile.
         */
        val now_playing_title: StringResource = StringResource(R.string.now_playing_title)
        val nothing_playing_title: StringResource = StringResource(R.string.nothing_playing_title)
        val song_artist: StringResource = StringResource(R.string.song_artist)
        val view_play_queue: StringResource = StringResource(R.string.view_play_queue)
        val play_some_music: StringResource = StringResource(R.string.play_some_music)
        val play_queue_next: StringResource = StringResource(R.string.play_queue_next)
        val music_search_empty: StringResource = StringResource(R.string.music_search_empty)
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
         * Every property is spelled exactly as its resource key, here and below. R.string fields
         * carry the key names as written, so changing only the property name leaves the key
         * untouched, and changing only the key breaks this line.
         */
        val referFriendErrorExplination: StringResource = StringResource(R.string.referFriendErrorExplination)
        val referFriendErrortitle: StringResource = StringResource(R.string.referFriendErrortitle)
        val referFriendEmailBody: StringResource = StringResource(R.string.referFriendEmailBody)
        val referFriendEmailSubject: StringResource = StringResource(R.string.referFriendEmailSubject)
        val referFriendShareTitle: StringResource = StringResource(R.string.referFriendShareTitle)
        val tryAgain: StringResource = StringResource(R.string.tryAgain)
        val unableToRedeemPromo: StringResource = StringResource(R.string.unableToRedeemPromo)

        /**
         * This entry is a separate id from createAccountTermsPrivacyPolicy further down. Editing
         * the text of one never changes the other.
         */
        val createAccountPrivacyPolicy: StringResource = StringResource(R.string.createAccountPrivacyPolicy)

        /**
         * The title and message are separate ids, so a dialog that shows both has to resolve each
         * one on its own.
         */
        val createAccountEmailTitle: StringResource = StringResource(R.string.createAccountEmailTitle)
        val createAccountEmailMessage: StringResource = StringResource(R.string.createAccountEmailMessage)

        val createAccountSSOMessage: StringResource = StringResource(R.string.createAccountSSOMessage)
        val createAccountPasswordTitle: StringResource = StringResource(R.string.createAccountPasswordTitle)

        val apple: StringResource = StringResource(R.string.apple)

        val createAccountPasswordMessage: StringResource = StringResource(R.string.createAccountPasswordMessage)
        val createAccountSignUp: StringResource = StringResource(R.string.createAccountSignUp)
        val createAccountSuccessTitle: StringResource = StringResource(R.string.createAccountSuccessTitle)
        val createAccountSuccessMsg: StringResource = StringResource(R.string.createAccountSuccessMsg)
        val apple_create: StringResource = StringResource(R.string.apple_create)
        val ssoCreateAccountMsg: StringResource = StringResource(R.string.ssoCreateAccountMsg)
        val toolbarSSOSignUp: StringResource = StringResource(R.string.toolbarSSOSignUp)
        val createAccountTermsPrivacyPolicy: StringResource = StringResource(R.string.createAccountTermsPrivacyPolicy)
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
         * errorMessageGeneric and errorUnknown (below) are distinct ids with their own text.
         * Picking one over the other at a call site changes what the user sees.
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
        val errorMessageCardFailAuth3DS: StringResource = StringResource(R.string.errorMessageCardFailAuth3DS)
        val errorMessageCardAuthDeclined: StringResource = StringResource(R.string.errorMessageCardAuthDeclined)
        val errorMessageCardAuthError: StringResource = StringResource(R.string.errorMessageCardAuthError)
        val errorMessageCardAuthInvalidCallback: StringResource = StringResource(R.string.errorMessageCardAuthInvalidCallback)
        val errorMessageCardAuthReview: StringResource = StringResource(R.string.errorMessageCardAuthReview)
        val errorMessageInvalidPromoCode: StringResource = StringResource(R.string.errorMessageInvalidPromoCode)
        val errorMessageInvalidPromoCodeReuse: StringResource = StringResource(R.string.errorMessageInvalidPromoCodeReuse)
        val messageValidPromoCodeRedeemed: StringResource = StringResource(R.string.messageValidPromoCodeRedeemed)
        val errorMessagePromoCodeUnavailable: StringResource = StringResource(R.string.errorMessagePromoCodeUnavailable)
        val errorMessageInvalidTransactionId: StringResource = StringResource(R.string.errorMessageInvalidTransactionId)
        val errorMessageAccountNotValid: StringResource = StringResource(R.string.errorMessageAccountNotValid)
        val errorMessageInvalidToken: StringResource = StringResource(R.string.errorMessageInvalidToken)
        val errorMessageAccountAlreadyValidated: StringResource = StringResource(R.string.errorMessageAccountAlreadyValidated)
        val errorMessageUsernameNotAllowed: StringResource = StringResource(R.string.errorMessageUsernameNotAllowed)
        val errorMessageFreePlayNoLongerAvailable: StringResource = StringResource(R.string.errorMessageFreePlayNoLongerAvailable)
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
        val errorUnknown: StringResource = StringResource(R.string.errorUnknown)
        val errorPlaylistTitleTooLong: StringResource = StringResource(R.string.errorPlaylistTitleTooLong)
        val errorPaymentAuthCancelled: StringResource = StringResource(R.string.errorPaymentAuthCancelled)
        val errorPaymentAuth: StringResource = StringResource(R.string.errorPaymentAuth)
        /**
         * The title, the message and the end-time variant are three independent ids. The caller
         * chooses which message to show, and each one needs its own entry in every translated
         * strings file.
         */
        val errorMessageJukeboxPausedTitle: StringResource = StringResource(R.string.errorMessageJukeboxPausedTitle)
        val errorMessageJukeboxPausedMessage: StringResource = StringResource(R.string.errorMessageJukeboxPausedMessage)
        val errorMessageJukeboxPausedMessageEndTime: StringResource = StringResource(R.string.errorMessageJukeboxPausedMessageEndTime)
        val errorMessageAccountLocked: StringResource = StringResource(R.string.errorMessageAccountLocked)
        val errorMessageInvalidPromoId: StringResource = StringResource(R.string.errorMessageInvalidPromoId)
        val errorMessagePromoRedemptionFailed: StringResource = StringResource(R.string.errorMessagePromoRedemptionFailed)
        val errorPurchaseRetry: StringResource = StringResource(R.string.errorPurchaseRetry)
        val redeemCodeErrorNotValidForJukeboxes: StringResource = StringResource(R.string.redeemCodeErrorNotValidForJukeboxes)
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
        val team_results_title: StringResource = StringResource(R.string.team_results_title)
        val team_results_body: StringResource = StringResource(R.string.team_results_body)
        val team_results_venue_rank: StringResource = StringResource(R.string.team_results_venue_rank)
        val team_results_personal_score: StringResource = StringResource(R.string.team_results_personal_score)
        val team_results_personal_rank: StringResource = StringResource(R.string.team_results_personal_rank)
        val trivia_waiting_screen_title: StringResource = StringResource(R.string.trivia_waiting_screen_title)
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
        /**
         * Every val in this object is created when strings is first accessed, so a typo in a key
         * stops the build rather than failing at run time. Each addition costs one small wrapper
         * object.
         */
        val next_up: StringResource = StringResource(R.string.next_up)

    }
}
