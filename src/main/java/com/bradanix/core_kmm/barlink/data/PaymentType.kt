package com.bradanix.core_kmm.barlink.data

import com.bradanix.core_kmm.shared.util.IdAware
import kotlinx.serialization.Serializable

@Serializable(with = PaymentTypeSerializer::class)
enum class PaymentType(override val id: Int) : IdAware<Int> {
    /**
     * These ids are the serialized values, so renumbering a constant changes how existing payloads
     * decode.
     */
    CREDIT_CARD(1),
    GOOGLE_PAY(2),
    APPLE_PAY(3),
    PAYPAL(4),
    VENMO(5),
    REWARD(6),
    GPT(7);

    companion object {
        /**
         * Get the [PaymentType] using the matching [name]. If none found, return null.
         */
        fun getFromName(name: String): PaymentType? = values().firstOrNull { it.name == name }

        /**
         * Get the [PaymentType] using the matching [id]. If none found, returns [CREDIT_CARD] as a fallback.
         */
        fun getFromId(id: Int): PaymentType = values().firstOrNull { it.id == id } ?: CREDIT_CARD
    }

    /**
     * Whether this [PaymentType] is supported as an alternative payment method.
     */
    val supportedAltPayment: Boolean
        get() = when (this) {
            // This when has no else, so a new constant will not compile until it is classified
            // here and named in toString.
            PAYPAL, GOOGLE_PAY, VENMO, GPT -> true
            CREDIT_CARD, APPLE_PAY, REWARD -> false
        }

    /**
     * displayName returns this text, so editing it changes what users see; getFromName still
     * matches the constant name.
     */
    override fun toString(): String = when(this) {
        CREDIT_CARD -> "Credit Card"
        GOOGLE_PAY -> "Google Pay"
        APPLE_PAY -> "Apple Pay"
        PAYPAL -> "PayPal"
        VENMO -> "Venmo"
        REWARD -> "Reward"
        GPT -> "Game Payment"
    }

    /**
     * Returns a more user friendly [String] for this [PaymentType]
     */
    val displayName: String
        get() = toString()
}
