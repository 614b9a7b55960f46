package com.bradanix.core_kmm.barlink.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The payment providers for the venue's currency: the drop-in one (its token starts the drop-in
 * SDK) and any that handle particular payment types.
 */
@Serializable
data class PaymentProviders(
    val dropInProvider: Provider? = null,
    val providers: List<Provider> = emptyList(),
) {
    fun getProviderForType(type: PaymentType): Provider? =
        providers.firstOrNull { type in it.paymentTypes } ?: dropInProvider

    @Serializable
    data class Provider(
        val providerId: Int,
        @SerialName("clientToken") val token: String = "",
        val supports3ds: Boolean = false,
        val hasVenmo: Boolean = false,
        val paymentTypes: List<PaymentType> = emptyList(),
    )
}
