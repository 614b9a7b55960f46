/*
 * Maps integer result codes from the server to enum constants, each paired with a localized
 * moko-resources message and able to build an error alert from it. Callers turn a raw code into a
 * constant with getFromId, then read message or call toAlert. Codes that are null or match no
 * constant resolve to FAILED, which shows the generic text. Ids are not contiguous, and several
 * constants carry negative ids.
 */
package com.bradanix.core_kmm.barlink.service

import com.bradanix.core_kmm.CoreRes
import com.bradanix.core_kmm.barlink.data.CustomAlert
import com.bradanix.core_kmm.barlink.util.NO_VALUE
import com.bradanix.core_kmm.shared.util.IdAware

import dev.icerock.moko.resources.desc.StringDesc
import dev.icerock.moko.resources.desc.desc

import kotlinx.serialization.Serializable

/**
 * Wire conversion goes through ResultCodeSerializer, not through the default name-based enum
 * serializer.
 */
@Serializable(with = ResultCodeSerializer::class)
enum class ServerResultCode(override val id: Int) : IdAware<Int> {
    SUCCESS(0),
    FAILED(1),
    INVALID_ARGUMENT(2),
    INVALID_USERNAME(3),
    DUPLICATE_USERNAME(4),
    INVALID_EMAIL(5),
    DUPLICATE_EMAIL(6),
    INVALID_PASSWORD(7),
    INCORRECT_PASSWORD(8),
    INVALID_AUTHENTICATION(9),
    INSUFFICIENT_BALANCE(10),
    DUPLICATE_GUID(11),
    MISSING_GUID(12),
    MISSING_ARGUMENT(13),
    DUPLICATE_CARD(14),
    EXISTING_CARD(15),
    MISSING_CARD(16),
    UNKNOWN_BAR_LINK_ACCOUNT(17),
    UNKNOWN_EMAIL(18),
    MISSING_PLAYER_ID(19),
    MISSING_GAME(20),
    DUPLICATE_TOKEN_UPDATE(21),
    INVALID_PURCHASE_ID(22),
    UNABLE_TO_MODIFY_PURCHASE(23),
    INVALID_LOCATION_ID(24),
    INVALID_DEVICE(25),
    INVALID_PLAYER_ID(26),
    CARD_AUTH_DECLINED(27),
    CARD_AUTH_ERROR(28),
    CARD_AUTH_INVALID_CALLBACK(29),
    CARD_AUTH_REVIEW(30),
    INVALID_PROMO_CODE(31),
    PROMO_CODE_UNAVAILABLE(32),
    INVALID_TRANSACTION_ID(33),
    ACCOUNT_NOT_VALIDATED(34),
    INVALID_VALIDATION_TOKEN(35),
    ACCOUNT_ALREADY_VALIDATED(36),

    INAPPROPRIATE_USERNAME(40),
    FREE_PLAY_NO_LONGER_AVAILABLE(41),
    FREE_PLAY_NOW_AVAILABLE(42),
    INVALID_PURCHASE_TYPE_ID(43),
    VIDEO_PLAY_NOT_AVAILABLE(44),
    INCORRECT_ANSWER(45),
    NEGATIVE_BONUS_BALANCE(46),
    INCOMPLETE_PURCHASE(47),
    PLAYLIST_TITLE_TOO_LONG(49),
    MAX_ALLOWED_WALLET_EXCEEDED(50),

    ACCOUNT_LOCKED(53),
    PAYMENT_CHARGE_IN_PROGRESS(54),

    INVALID_LOCATION_FOR_PROMO(56),
    EXPIRED_PROMO_CODE(57),
    MAXIMUM_PROMOS_REACHED(58),
    INVALID_PURCHASE(59),
    INVALID_PROMO_CODE_TYPE(60),
    INVALID_PROMO_REUSE(61),

    FRIEND_REFERRAL_CODE_DOES_NOT_EXIST(62),
    INVALID_FRIEND_REFERRAL_CODE(63),
    EXPIRED_FRIEND_REFERRAL_CODE(64),
    FRIEND_REFERRAL_CODE_DEVICE_UUID_ALREADY_EXISTS(65),
    MISSING_DEVICE_UUID(66),

    VIRTUAL_COIN_MISMATCHED_CURRENCY(67),
    INVALID_AUTH_TOKEN(68),

    FRIEND_REFER_STATUS_FAILED(73),
    INVALID_PROMO_ID(74),
    PROMO_REDEMPTION_FAILED(75),

    SSO_MALFORMED_TOKEN(104),

    SSO_INVALID_PROVIDER(500),
    SSO_FAILURE(501),
    SSO_LINK_NOT_FOUND(502),
    SSO_SSO_ALREADY_LINKED(503),
    INVALID_PRICING(533),

    /**
     * getFromId returns UNKNOWN only when given exactly Int.NO_VALUE. Because find scans in
     * declaration order, the earliest constant sharing an id would win.
     */
    UNKNOWN(Int.NO_VALUE),

    /**
     * Only some of these negative codes have their own message: PAYMENT_PROVIDER_EXCEPTION,
     * TIMEOUT, AUTH_FAIL_3DS and PAYMENT_CANCELLED. The rest fall through to the generic message.
     */
    PAYMENT_PROVIDER_EXCEPTION(-2),
    TIMEOUT(-3),
    INVALID_REQUEST(-4),
    AUTH_FAIL_3DS(-5),
    PAYMENT_CANCELLED(-6),

    VENUE_OFFLINE(-7),
    PAYMENT_PROVIDER_APP_ERROR(-8),
    USER_PAYMENT_UNFINISHED(-9),

    TRIVIA_OFFLINE(-10),
    FAILED_JOIN_TRIVIA(-11);

    /**
     * A fresh StringDesc is resolved on every read. Any constant without a branch here gets
     * errorMessageGeneric, including SUCCESS, FAILED, UNKNOWN, all SSO codes and INVALID_PRICING.
     * A new constant therefore shows generic text until a branch is added.
     */
    val message: StringDesc
        get() =
            when (this) {
                INVALID_USERNAME -> CoreRes.strings.errorMessageInvalidUsername
                DUPLICATE_USERNAME -> CoreRes.strings.errorMessageDuplicateUsername
                INVALID_EMAIL -> CoreRes.strings.errorMessageInvalidEmail
                DUPLICATE_EMAIL -> CoreRes.strings.errorMessageDuplicateEmail
                INVALID_PASSWORD -> CoreRes.strings.errorMessageInvalidPassword
                INCORRECT_PASSWORD -> CoreRes.strings.errorMessageIncorrectPassword
                INVALID_PLAYER_ID -> CoreRes.strings.errorMessageInvalidPlayerId

                INVALID_AUTHENTICATION -> CoreRes.strings.errorMessageInvalidAuthentication
                INSUFFICIENT_BALANCE -> CoreRes.strings.errorMessageInsufficientMoney

                // GUID related errors
                DUPLICATE_GUID -> CoreRes.strings.errorMessageDuplicateGuid
                MISSING_GUID -> CoreRes.strings.errorMessageMissingGuid
                MISSING_ARGUMENT -> CoreRes.strings.errorMessageMissingArgument

                // Three distinct card codes deliberately share a single message string.
                DUPLICATE_CARD, EXISTING_CARD, MISSING_CARD -> CoreRes.strings.errorMessageMissingCard
                // This constant reuses the missing-username string instead of a string of its own.
                UNKNOWN_BAR_LINK_ACCOUNT -> CoreRes.strings.errorMessageMissingUsername
                UNKNOWN_EMAIL -> CoreRes.strings.errorMessageMissingEmail
                MISSING_PLAYER_ID -> CoreRes.strings.errorMessageMissingPlayerId
                MISSING_GAME -> CoreRes.strings.errorMessageMissingGame
                DUPLICATE_TOKEN_UPDATE -> CoreRes.strings.errorMessageDuplicateTokenUpdate
                INVALID_PURCHASE_ID -> CoreRes.strings.errorMessageInvalidPurchaseId
                UNABLE_TO_MODIFY_PURCHASE -> CoreRes.strings.errorMessageUnableToModifyPurchase
                INVALID_LOCATION_ID -> CoreRes.strings.errorMessageInvalidLocationId
                CARD_AUTH_DECLINED -> CoreRes.strings.errorMessageCardAuthDeclined
                CARD_AUTH_ERROR -> CoreRes.strings.errorMessageCardAuthError
                CARD_AUTH_INVALID_CALLBACK -> CoreRes.strings.errorMessageCardAuthInvalidCallback
                CARD_AUTH_REVIEW -> CoreRes.strings.errorMessageCardAuthReview
                INVALID_PROMO_CODE -> CoreRes.strings.errorMessageInvalidPromoCode
                PROMO_CODE_UNAVAILABLE -> CoreRes.strings.errorMessagePromoCodeUnavailable
                INVALID_TRANSACTION_ID -> CoreRes.strings.errorMessageInvalidTransactionId
                ACCOUNT_NOT_VALIDATED -> CoreRes.strings.errorMessageAccountNotValid
                INVALID_VALIDATION_TOKEN -> CoreRes.strings.errorMessageInvalidToken
                ACCOUNT_ALREADY_VALIDATED -> CoreRes.strings.errorMessageAccountAlreadyValidated
                INAPPROPRIATE_USERNAME -> CoreRes.strings.errorMessageUsernameNotAllowed
                FREE_PLAY_NO_LONGER_AVAILABLE -> CoreRes.strings.errorMessageFreePlayNoLongerAvailable
                FREE_PLAY_NOW_AVAILABLE -> CoreRes.strings.errorMessageFreePlayNowAvailable
                INVALID_PURCHASE_TYPE_ID -> CoreRes.strings.errorMessageInvalidPurchaseTypeId
                VIDEO_PLAY_NOT_AVAILABLE -> CoreRes.strings.errorMessageVideoPlayNotAvailable
                INCORRECT_ANSWER -> CoreRes.strings.errorMessageIncorrectAnswer
                INCOMPLETE_PURCHASE -> CoreRes.strings.errorMessageIncompletePurchase
                INVALID_LOCATION_FOR_PROMO -> CoreRes.strings.errorMessageInvalidLocationForPromo
                EXPIRED_PROMO_CODE -> CoreRes.strings.errorMessageExpiredPromoCode
                MAXIMUM_PROMOS_REACHED -> CoreRes.strings.errorMessageMaximumNumberOfPromosReached
                INVALID_PURCHASE -> CoreRes.strings.errorMessageInvalidPurchase
                // This message comes from the redeem-code string set rather than the errorMessage*
                // keys, so a change to that redeem screen's text also changes this error.
                INVALID_PROMO_CODE_TYPE -> CoreRes.strings.redeemCodeErrorNotValidForJukeboxes
                INVALID_PROMO_REUSE -> CoreRes.strings.errorMessageInvalidPromoCodeReuse
                FRIEND_REFERRAL_CODE_DOES_NOT_EXIST -> CoreRes.strings.errorMessageReferralCodeDoesNotExist
                FRIEND_REFERRAL_CODE_DEVICE_UUID_ALREADY_EXISTS -> CoreRes.strings.errorMessageReferralCodeDeviceUUIDAlreadyExists
                MISSING_DEVICE_UUID -> CoreRes.strings.errorMessageMissingDeviceUuid
                VIRTUAL_COIN_MISMATCHED_CURRENCY -> CoreRes.strings.errorMessageMismatchedCurrency
                PLAYLIST_TITLE_TOO_LONG -> CoreRes.strings.errorPlaylistTitleTooLong
                PAYMENT_CANCELLED -> CoreRes.strings.errorPaymentAuthCancelled
                PAYMENT_PROVIDER_EXCEPTION -> CoreRes.strings.errorPaymentAuth
                AUTH_FAIL_3DS -> CoreRes.strings.errorMessageCardFailAuth3DS
                ACCOUNT_LOCKED -> CoreRes.strings.errorMessageAccountLocked
                INVALID_PROMO_ID -> CoreRes.strings.errorMessageInvalidPromoId
                PROMO_REDEMPTION_FAILED -> CoreRes.strings.errorMessagePromoRedemptionFailed
                // A timeout is shown as a connection problem rather than with generic text.
                TIMEOUT -> CoreRes.strings.errorMessageBadConnection
                else -> CoreRes.strings.errorMessageGeneric
            }.desc()

    /**
     * Pairs the shared error title with this constant's message in a default alert. The same title
     * is used by BaseError.toAlert.
     */
    fun toAlert() = CustomAlert.Default(CoreRes.strings.error.desc(), message)

    companion object {
        // Resolves a raw code by a linear scan over entries. Both null and unmatched ids yield
        // FAILED, so callers never get null back.
        fun getFromId(code: Int?): ServerResultCode {
            // A null code returns early, before any scan of entries.
            code ?: return FAILED
            return entries.find { it.id == code } ?: FAILED
        }
    }
}
