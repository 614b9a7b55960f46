package com.bradanix.core_kmm

import dev.icerock.moko.resources.ResourceContainer
import dev.icerock.moko.resources.StringResource

/**
 * Holds no state of its own. It only scopes the nested strings container, so callers write
 * CoreRes.strings.<name>.
 */
class CoreRes {

    /**
     * Every entry lives in the companion object, so an instance made with the empty constructor
     * carries nothing. The entries are reached through the class name.
     */
    class strings() : ResourceContainer<StringResource> {
        /**
         * Every property below is set up together the first time any one of them is read, because
         * a companion object initializes all its properties when it is first loaded. Each entry
         * only wraps an int id, so this is cheap. A missing id fails the build rather than that
         * first read.
         */
        companion object {
            /**
             * R is used without a qualifier or an import, so it resolves to the R class generated
             * in this same package. If the package and the generated R ever differ, every
             * reference in this list stops compiling.
             */
            val selectMultiple = StringResource(R.string.selectMultiple)
            val dialogTitleMaxSelected = StringResource(R.string.dialogTitleMaxSelected)
    /**
     * Property names copy the resource names as they are, but nothing ties the two together.
     * Renaming a property leaves the resource alone, while removing a string from the resource
     * files breaks the build at its entry here.
     */
    val dialogMsgMaxSelected = StringResource(R.string.dialogMsgMaxSelected)
            val multiSelectMode = StringResource(R.string.multiSelectMode)
            val selectAllMultiselect = StringResource(R.string.selectAllMultiselect)
            val priorityUnavailableExceedsFundsMsg = StringResource(R.string.priorityUnavailableExceedsFundsMsg)
            /**
             * Declaration order has no effect on lookup, because entries are reached by property
             * name. Two properties with the same name in this companion will not compile, but two
             * different names may point at one id.
             */
            val playQueueEmpty = StringResource(R.string.playQueueEmpty)	
            val playQueueFooter = StringResource(R.string.playQueueFooter)	
            val playQueueDisabled = StringResource(R.string.playQueueDisabled)
            val now_playing_title = StringResource(R.string.now_playing_title)
            val nothing_playing_title = StringResource(R.string.nothing_playing_title)
            val song_artist = StringResource(R.string.song_artist)
            val view_play_queue = StringResource(R.string.view_play_queue)
            val play_some_music = StringResource(R.string.play_some_music)
            val play_queue_next = StringResource(R.string.play_queue_next)
            val music_search_empty = StringResource(R.string.music_search_empty)
            val referFriendTabNew = StringResource(R.string.referFriendTabNew)
            val referFriendTabPending = StringResource(R.string.referFriendTabPending)
            val referFriendTabSuccessful = StringResource(R.string.referFriendTabSuccessful)
            val referFriendEarnCredits = StringResource(R.string.referFriendEarnCredits)
            val referFriendEarnAmount = StringResource(R.string.referFriendEarnAmount)
            val referFriendAmountDesc = StringResource(R.string.referFriendAmountDesc)
            val referFriendInstructions = StringResource(R.string.referFriendInstructions)
            val referFriendShareQrCode = StringResource(R.string.referFriendShareQrCode)
            val referFriendDesc = StringResource(R.string.referFriendDesc)
            val referFriendUnlockDesc = StringResource(R.string.referFriendUnlockDesc)
            val referFriendAccountCreatedOn = StringResource(R.string.referFriendAccountCreatedOn)
            val referFriendCreditsRewardedOn = StringResource(R.string.referFriendCreditsRewardedOn)
            val referFriendPending = StringResource(R.string.referFriendPending)
            val referFriendPendingDesc = StringResource(R.string.referFriendPendingDesc)
            val referFriendSuccessful = StringResource(R.string.referFriendSuccessful)
            val referFriendSuccessfulDesc = StringResource(R.string.referFriendSuccessfulDesc)
            val referFriendShareWithFriends = StringResource(R.string.referFriendShareWithFriends)
            val referFriendErrorExplination = StringResource(R.string.referFriendErrorExplination)
            val referFriendErrortitle = StringResource(R.string.referFriendErrortitle)
            val referFriendEmailBody = StringResource(R.string.referFriendEmailBody)
            val referFriendEmailSubject = StringResource(R.string.referFriendEmailSubject)
            val referFriendShareTitle = StringResource(R.string.referFriendShareTitle)
            val tryAgain = StringResource(R.string.tryAgain)
            val unableToRedeemPromo = StringResource(R.string.unableToRedeemPromo)
            val createAccountPrivacyPolicy = StringResource(R.string.createAccountPrivacyPolicy)
            val createAccountEmailTitle = StringResource(R.string.createAccountEmailTitle)
            val createAccountEmailMessage = StringResource(R.string.createAccountEmailMessage)
            val createAccountSSOMessage = StringResource(R.string.createAccountSSOMessage)
            val createAccountPasswordTitle = StringResource(R.string.createAccountPasswordTitle)
            val createAccountPasswordMessage = StringResource(R.string.createAccountPasswordMessage)
            val createAccountSignUp = StringResource(R.string.createAccountSignUp)
            val createAccountSuccessTitle = StringResource(R.string.createAccountSuccessTitle)
            val createAccountSuccessMsg = StringResource(R.string.createAccountSuccessMsg)
            val apple = StringResource(R.string.apple)
            val apple_create = StringResource(R.string.apple_create)
            val ssoCreateAccountMsg = StringResource(R.string.ssoCreateAccountMsg)
            val toolbarSSOSignUp = StringResource(R.string.toolbarSSOSignUp)
            val createAccountTermsPrivacyPolicy = StringResource(R.string.createAccountTermsPrivacyPolicy)
            val ssoDuplicateEmailSignUp = StringResource(R.string.ssoDuplicateEmailSignUp)
            val ssoGenericError = StringResource(R.string.ssoGenericError)	
            val ssoNoAccountFoundTitle = StringResource(R.string.ssoNoAccountFoundTitle)
            val ssoNoAccountFoundMsg = StringResource(R.string.ssoNoAccountFoundMsg)
            val ssoLinking = StringResource(R.string.ssoLinking)
            val ssoLinkErrorTitle = StringResource(R.string.ssoLinkErrorTitle)
            val confirm_email = StringResource(R.string.confirm_email)
            val labelEmailOrUsername = StringResource(R.string.labelEmailOrUsername)
            val dialogForgotPasswordTitle = StringResource(R.string.dialogForgotPasswordTitle)
            val dialogForgotPasswordMessage = StringResource(R.string.dialogForgotPasswordMessage)
            val email_sent = StringResource(R.string.email_sent)
            val email_sent_message = StringResource(R.string.email_sent_message)
            val errorMessageGeneric = StringResource(R.string.errorMessageGeneric)
            val errorMessageInvalidUsername = StringResource(R.string.errorMessageInvalidUsername)
            val errorMessageDuplicateUsername = StringResource(R.string.errorMessageDuplicateUsername)
            val errorMessageInvalidEmail = StringResource(R.string.errorMessageInvalidEmail)
            val errorMessageDuplicateEmail = StringResource(R.string.errorMessageDuplicateEmail)
            val errorMessageInvalidPassword = StringResource(R.string.errorMessageInvalidPassword)
            val errorMessageIncorrectPassword = StringResource(R.string.errorMessageIncorrectPassword)
            val errorMessageIncorrectPasswordMatch = StringResource(R.string.errorMessageIncorrectPasswordMatch)
            val errorMessageInvalidAuthentication = StringResource(R.string.errorMessageInvalidAuthentication)
            val errorMessageInsufficientMoney = StringResource(R.string.errorMessageInsufficientMoney)
            val errorMessageDuplicateGuid = StringResource(R.string.errorMessageDuplicateGuid)
            val errorMessageMissingGuid = StringResource(R.string.errorMessageMissingGuid)
            val errorMessageMissingArgument = StringResource(R.string.errorMessageMissingArgument)
            val errorMessageMissingCard = StringResource(R.string.errorMessageMissingCard)
            val errorMessageMissingUsername = StringResource(R.string.errorMessageMissingUsername)
            val errorMessageMissingGame = StringResource(R.string.errorMessageMissingGame)
            val errorMessageDuplicateTokenUpdate = StringResource(R.string.errorMessageDuplicateTokenUpdate)
            val errorMessageInvalidPurchaseId = StringResource(R.string.errorMessageInvalidPurchaseId)
            val errorMessageUnableToModifyPurchase = StringResource(R.string.errorMessageUnableToModifyPurchase)
            val errorMessageInvalidLocationId = StringResource(R.string.errorMessageInvalidLocationId)
            val errorMessageInvalidDevice = StringResource(R.string.errorMessageInvalidDevice)
            val errorMessageInvalidPlayerId = StringResource(R.string.errorMessageInvalidPlayerId)
            val errorMessageCardFailAuth3DS = StringResource(R.string.errorMessageCardFailAuth3DS)
            val errorMessageCardAuthDeclined = StringResource(R.string.errorMessageCardAuthDeclined)
            val errorMessageCardAuthError = StringResource(R.string.errorMessageCardAuthError)
            val errorMessageCardAuthInvalidCallback = StringResource(R.string.errorMessageCardAuthInvalidCallback)
            val errorMessageCardAuthReview = StringResource(R.string.errorMessageCardAuthReview)
            val errorMessageInvalidPromoCode = StringResource(R.string.errorMessageInvalidPromoCode)
            val errorMessageInvalidPromoCodeReuse = StringResource(R.string.errorMessageInvalidPromoCodeReuse)
            val messageValidPromoCodeRedeemed = StringResource(R.string.messageValidPromoCodeRedeemed)
            val errorMessagePromoCodeUnavailable = StringResource(R.string.errorMessagePromoCodeUnavailable)
            val errorMessageInvalidTransactionId =StringResource(R.string.errorMessageInvalidTransactionId)
            val errorMessageAccountNotValid =StringResource(R.string.errorMessageAccountNotValid)
            val errorMessageInvalidToken =StringResource(R.string.errorMessageInvalidToken)
            val errorMessageAccountAlreadyValidated =StringResource(R.string.errorMessageAccountAlreadyValidated)
            val errorMessageUsernameNotAllowed =StringResource(R.string.errorMessageUsernameNotAllowed)
            val errorMessageFreePlayNoLongerAvailable = StringResource(R.string.errorMessageFreePlayNoLongerAvailable)
            val errorMessageFreePlayNowAvailable = StringResource(R.string.errorMessageFreePlayNowAvailable)
            val errorMessageInvalidPurchaseTypeId = StringResource(R.string.errorMessageInvalidPurchaseTypeId)
            val errorMessageVideoPlayNotAvailable = StringResource(R.string.errorMessageVideoPlayNotAvailable)
            val errorMessageIncorrectAnswer = StringResource(R.string.errorMessageIncorrectAnswer)
            val errorMessageIncompletePurchase = StringResource(R.string.errorMessageIncompletePurchase)
            val errorMessageInvalidLocationForPromo = StringResource(R.string.errorMessageInvalidLocationForPromo)
            val errorMessageExpiredPromoCode = StringResource(R.string.errorMessageExpiredPromoCode)
            val errorMessageMaximumNumberOfPromosReached = StringResource(R.string.errorMessageMaximumNumberOfPromosReached)
            val errorMessageInvalidPurchase = StringResource(R.string.errorMessageInvalidPurchase)
            val errorMessageBadConnection =StringResource(R.string.errorMessageBadConnection)
            val errorMessageReferralCodeDoesNotExist = StringResource(R.string.errorMessageReferralCodeDoesNotExist)
            val errorMessageReferralCodeDeviceUUIDAlreadyExists = StringResource(R.string.errorMessageReferralCodeDeviceUUIDAlreadyExists)
            val errorMessageMissingDeviceUuid = StringResource(R.string.errorMessageMissingDeviceUuid)
            val errorMessageMismatchedCurrency = StringResource(R.string.errorMessageMismatchedCurrency)
            /**
             * errorUnknown and errorMessageGeneric are separate resources with separate ids. Each
             * needs its own text in every locale; neither falls back to the other here.
             */
            val errorUnknown = StringResource(R.string.errorUnknown)
            val errorPlaylistTitleTooLong = StringResource(R.string.errorPlaylistTitleTooLong)
            val errorPaymentAuthCancelled =StringResource(R.string.errorPaymentAuthCancelled)
            val errorPaymentAuth =StringResource(R.string.errorPaymentAuth)
            val errorMessageJukeboxPausedTitle = StringResource(R.string.errorMessageJukeboxPausedTitle)
            val errorMessageJukeboxPausedMessage = StringResource(R.string.errorMessageJukeboxPausedMessage)
            val errorMessageJukeboxPausedMessageEndTime = StringResource(R.string.errorMessageJukeboxPausedMessageEndTime)
            val errorMessageAccountLocked = StringResource(R.string.errorMessageAccountLocked)
            val errorMessageInvalidPromoId = StringResource(R.string.errorMessageInvalidPromoId)
            val errorMessagePromoRedemptionFailed = StringResource(R.string.errorMessagePromoRedemptionFailed)
            val errorPurchaseRetry = StringResource(R.string.errorPurchaseRetry)
            val redeemCodeErrorNotValidForJukeboxes = StringResource(R.string.redeemCodeErrorNotValidForJukeboxes)
            val errorMessageaccountnotvalidMessage = StringResource(R.string.errorMessageaccountnotvalidMessage)
            val errorMessageBadLocationData = StringResource(R.string.errorMessageBadLocationData)
            val usernameScreenTitle = StringResource(R.string.usernameScreenTitle)
            val usernameScreenMessage = StringResource(R.string.usernameScreenMessage)
            val usernameScreenSubMessage = StringResource(R.string.usernameScreenSubMessage)
            val failedJoinTitle = StringResource(R.string.failedJoinTitle)
            val disconnectedTitle = StringResource(R.string.disconnectedTitle)
            val disconnectedMessage = StringResource(R.string.disconnectedMessage)
            val triviaOfflineMessage = StringResource(R.string.triviaOfflineMessage)
            val forceExitTriviaMessage = StringResource(R.string.forceExitTriviaMessage)
            val emptyAnswerHistoryMessage = StringResource(R.string.emptyAnswerHistoryMessage)
            val triviaScheduleErrorMessage = StringResource(R.string.triviaScheduleErrorMessage)
            val exitTrivia = StringResource(R.string.exitTrivia)
            val saveUsername = StringResource(R.string.saveUsername)
            val team_results_title = StringResource(R.string.team_results_title)
            val team_results_body = StringResource(R.string.team_results_body)
            val team_results_venue_rank = StringResource(R.string.team_results_venue_rank)
            val team_results_personal_score = StringResource(R.string.team_results_personal_score)
            val team_results_personal_rank = StringResource(R.string.team_results_personal_rank)
            val trivia_waiting_screen_title = StringResource(R.string.trivia_waiting_screen_title)
            val today = StringResource(R.string.today)
            val this_week = StringResource(R.string.this_week)
            val this_month = StringResource(R.string.this_month)
            val history = StringResource(R.string.history)
            val schedule = StringResource(R.string.schedule)
            val tournament = StringResource(R.string.tournament)
            val answer_history = StringResource(R.string.answer_history)
            val local_rank = StringResource(R.string.local_rank)
            val congratulations = StringResource(R.string.congratulations)
            val game_name_completed = StringResource(R.string.game_name_completed)
            val coming_up_next = StringResource(R.string.coming_up_next)
            val battle_for_supremacy = StringResource(R.string.battle_for_supremacy)
            val nice_job = StringResource(R.string.nice_job)
            val whoops = StringResource(R.string.whoops)
            val final_questions_when_we_return = StringResource(R.string.final_questions_when_we_return)
            val new_game_when_we_return = StringResource(R.string.new_game_when_we_return)
            val trivia_will_return_soon = StringResource(R.string.trivia_will_return_soon)
            val game_resumes = StringResource(R.string.game_resumes)
            val waiting_for_next_question = StringResource(R.string.waiting_for_next_question)
            val joining_current_game = StringResource(R.string.joining_current_game)
            val now_playing_game = StringResource(R.string.now_playing_game)
            val score_history_value = StringResource(R.string.score_history_value)
            val answer = StringResource(R.string.answer)
            val next_up = StringResource(R.string.next_up)
            val skip_and_play_now = StringResource(R.string.skip_and_play_now)
            val welcome_trivia = StringResource(R.string.welcome_trivia)
            val welcome_trivia_desc_one = StringResource(R.string.welcome_trivia_desc_one)
            val welcome_trivia_desc_two = StringResource(R.string.welcome_trivia_desc_two)
            val welcome_trivia_desc_three = StringResource(R.string.welcome_trivia_desc_three)
            val details_tab = StringResource(R.string.details_tab)
            val prize_tab = StringResource(R.string.prize_tab)
            val scores_tab = StringResource(R.string.scores_tab)
            val standings_tab = StringResource(R.string.standings_tab)
            val tournament_joined_on = StringResource(R.string.tournament_joined_on)
            val about_tournaments = StringResource(R.string.about_tournaments)
            val about_description = StringResource(R.string.about_description)
            val important_stuff = StringResource(R.string.important_stuff)
            val tournament_legalese = StringResource(R.string.tournament_legalese)
            val tap_here = StringResource(R.string.tap_here)
            /**
             * This entry is a string resource like the rest, so each locale's resource file may
             * give it its own value. Whatever reads it gets the value for the current locale.
             */
            val tap_here_webview_url = StringResource(R.string.tap_here_webview_url)
            val prizes_title = StringResource(R.string.prizes_title)
            val prizes_description = StringResource(R.string.prizes_description)
            val final_rank = StringResource(R.string.final_rank)
            val associated_prize = StringResource(R.string.associated_prize)
            val prize_text = StringResource(R.string.prize_text)
            val tournament_scoring = StringResource(R.string.tournament_scoring)
            val scoring_description = StringResource(R.string.scoring_description)
            val overall_score = StringResource(R.string.overall_score)
            val tournament_rank = StringResource(R.string.tournament_rank)
            val cat = StringResource(R.string.cat)
            val cat_disclaimer = StringResource(R.string.cat_disclaimer)
            val standings_title = StringResource(R.string.standings_title)
            val standings_disclaimer = StringResource(R.string.standings_disclaimer)
            val trivia_tournament_come_back_later = StringResource(R.string.trivia_tournament_come_back_later)
            val octothorpe = StringResource(R.string.octothorpe)
            val name = StringResource(R.string.name)
            val score = StringResource(R.string.score)
            val cat_dot_separated = StringResource(R.string.cat_dot_separated)
            /**
             * A StringResource holds only the id. If an entry's text takes arguments, they are
             * supplied wherever the resource is resolved and formatted, not in this list.
             */
            val octothorpe_param = StringResource(R.string.octothorpe_param)
            /**
             * rank_first through rank_nth are four independent resources. Choosing among them for
             * a given rank is left to the calling code, since this list only exposes the ids.
             */
            val rank_first = StringResource(R.string.rank_first)
            val rank_second = StringResource(R.string.rank_second)
            val rank_third = StringResource(R.string.rank_third)
            val rank_nth = StringResource(R.string.rank_nth)
            val songs = StringResource(R.string.songs)
            val videos = StringResource(R.string.videos)
            val albums = StringResource(R.string.albums)
            val artists = StringResource(R.string.artists)
            val song_title = StringResource(R.string.song_title)
            val popularity = StringResource(R.string.popularity)
            val release_year = StringResource(R.string.release_year)
            val video_title = StringResource(R.string.video_title)
            val album_title = StringResource(R.string.album_title)
            val edit_track_order = StringResource(R.string.edit_track_order)
            val music_tab = StringResource(R.string.music_tab)
            val arcade_tab = StringResource(R.string.arcade_tab)
            val funds_tab = StringResource(R.string.funds_tab)

            /**
             * The blank line above only separates the layout. These entries sit in the same
             * companion and initialize with all the others.
             */
            val onboarding_animation_title = StringResource(R.string.onboarding_animation_title)
            val got_it_all = StringResource(R.string.got_it_all)
            val onboarding_title1 = StringResource(R.string.onboarding_title1)
            val onboarding_title2 = StringResource(R.string.onboarding_title2)
            val onboarding_message2 = StringResource(R.string.onboarding_message2)
        }
    }
}
