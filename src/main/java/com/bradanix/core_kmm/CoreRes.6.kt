package com.bradanix.core_kmm

import dev.icerock.moko.resources.ResourceContainer
import dev.icerock.moko.resources.StringResource

/**
 * Resource handles for the core module, kept as singletons so every screen shares the same
 * instances instead of building its own.
 */
object CoreRes {
  /**
   * Being an object, all entries below are created once, the first time strings is accessed.
   * Implementing ResourceContainer lets moko-resources treat them as one string set.
   */
  public object strings : ResourceContainer<StringResource> {
    /**
     * Each entry holds only an Android resource id, never text, so the wording is resolved for the
     * current locale when it is shown. Every R.string key used here must exist in the string
     * resources, or the build fails.
     */
    public val referral_qr_code: StringResource = StringResource(R.string.referral_qr_code)

    public val thumbnail: StringResource = StringResource(R.string.thumbnail)

    public val music_screen: StringResource = StringResource(R.string.music_screen)

    public val explicit_: StringResource = StringResource(R.string.explicit_)

    public val blocked: StringResource = StringResource(R.string.blocked)

    public val video: StringResource = StringResource(R.string.video)

    public val view_all: StringResource = StringResource(R.string.view_all)

    public val checkmark: StringResource = StringResource(R.string.checkmark)

    public val question: StringResource = StringResource(R.string.question)

    public val lock: StringResource = StringResource(R.string.lock)

    /**
     * The seven short weekday names are separate keys so each locale can give its own
     * abbreviation. Nothing here fixes which day comes first.
     */
    public val sunday_short: StringResource = StringResource(R.string.sunday_short)

    public val monday_short: StringResource = StringResource(R.string.monday_short)

    public val tuesday_short: StringResource = StringResource(R.string.tuesday_short)

    public val wednesday_short: StringResource = StringResource(R.string.wednesday_short)

    public val thursday_short: StringResource = StringResource(R.string.thursday_short)

    public val friday_short: StringResource = StringResource(R.string.friday_short)

    public val saturday_short: StringResource = StringResource(R.string.saturday_short)

    public val dialogUnknownTitle: StringResource = StringResource(R.string.dialogUnknownTitle)

    public val dialogRetryTitle: StringResource = StringResource(R.string.dialogRetryTitle)

    /**
     * Property names match their R.string keys exactly. Renaming one side without the other breaks
     * the pairing that keeps lookups predictable.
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

    public val dialogCheckVersionSuggestMessage: StringResource =
        StringResource(R.string.dialogCheckVersionSuggestMessage)

    public val new_wallet_title: StringResource = StringResource(R.string.new_wallet_title)

    public val new_wallet_message: StringResource = StringResource(R.string.new_wallet_message)

    public val new_wallet_neg_button: StringResource = StringResource(R.string.new_wallet_neg_button)

    public val new_wallet_pos_button: StringResource = StringResource(R.string.new_wallet_pos_button)

    public val dialogCheckVersionForceMessage: StringResource =
        StringResource(R.string.dialogCheckVersionForceMessage)

    public val dialogSentValidationMessage: StringResource =
        StringResource(R.string.dialogSentValidationMessage)

    public val dialogEmailValidationTitle: StringResource =
        StringResource(R.string.dialogEmailValidationTitle)

    public val dialogPaymentValidationRequiredMessage: StringResource =
        StringResource(R.string.dialogPaymentValidationRequiredMessage)

    public val dialogDeleteValidationRequiredMessage: StringResource =
        StringResource(R.string.dialogDeleteValidationRequiredMessage)

    public val dialogValidateLengthMessage: StringResource =
        StringResource(R.string.dialogValidateLengthMessage)

    public val dialogTryAgain: StringResource = StringResource(R.string.dialogTryAgain)

    public val dialogCreditsChangedMessage: StringResource =
        StringResource(R.string.dialogCreditsChangedMessage)

    public val dialogBalanceChangedMessage: StringResource =
        StringResource(R.string.dialogBalanceChangedMessage)

    public val dialogPricingChangedMessageNoBalance: StringResource =
        StringResource(R.string.dialogPricingChangedMessageNoBalance)

    public val dialogPricingChangedMessageWithBalance: StringResource =
        StringResource(R.string.dialogPricingChangedMessageWithBalance)

    public val dialogEmailReValidationTitle: StringResource =
        StringResource(R.string.dialogEmailReValidationTitle)

    /**
     * The key keeps the spelling ReValidationd, so callers must use this exact name. Changing it
     * means changing the resource key and every reference together.
     */
    public val dialogEmailReValidationdMessage: StringResource =
        StringResource(R.string.dialogEmailReValidationdMessage)

    public val dialogReferralSuccessTitle: StringResource =
        StringResource(R.string.dialogReferralSuccessTitle)

    public val dialogReferralSuccessMessage: StringResource =
        StringResource(R.string.dialogReferralSuccessMessage)

    public val dialogReferralPendingValidationMessage: StringResource =
        StringResource(R.string.dialogReferralPendingValidationMessage)

    public val dialogReferralSuccessPositiveAction: StringResource =
        StringResource(R.string.dialogReferralSuccessPositiveAction)

    public val dialogReferralSuccessNegativeAction: StringResource =
        StringResource(R.string.dialogReferralSuccessNegativeAction)

    public val dialogUnsavedChangesTitle: StringResource =
        StringResource(R.string.dialogUnsavedChangesTitle)

    public val loading_venue: StringResource = StringResource(R.string.loading_venue)
  }
}
