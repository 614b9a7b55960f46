package com.bradanix.core_kmm.barlink.data

import kotlinx.serialization.Serializable

/**
 * Represents the data received from the server for a payment method.
 */
@Serializable
class ServerPaymentMethod(
    private val paymentMethodType: String,
    private val type: String? = null,
    private val last4: String? = null,
    private val email: String? = null,
    private val id: String,
    private val postalCode: String = "",
) {
    /**
     * Converts the server representation of a payment method to a [PaymentMethod] object.
     */
    fun toPaymentMethod() = PaymentType.getFromName(paymentMethodType)?.let {
        // Only a name known to PaymentType reaches here; an unknown name makes getFromName return
        // null, and the fallback below keeps the raw paymentMethodType as the type.
        PaymentMethod(
            name = when (it) {
                // Credit cards show the server's type field, and fall back to paymentMethodType
                // when it is null; every other type uses its displayName.
                PaymentType.CREDIT_CARD -> type
                else -> it.displayName
            } ?: paymentMethodType,
            description = last4 ?: email,
            nonce = "",
            deviceData = "",
            source = PaymentMethod.Source.Default,
            id = id,
            postalCode = postalCode
        )
    } ?: PaymentMethod(
        name = paymentMethodType,
        description = last4 ?: email,
        nonce = "",
        deviceData = "",
        source = PaymentMethod.Source.Default,
        id = id,
        postalCode = postalCode
    )
}
