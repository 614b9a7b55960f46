/*
 * Models a payment outcome as either a success that carries the wallet balance or a failure that
 * carries a result number and a reason code, all serialized through PaymentResponseSerializer.
 */
package com.bradanix.core_kmm.barlink.data

import com.bradanix.core_kmm.barlink.service.InvalidPaymentCodeSerializer
import com.bradanix.core_kmm.barlink.service.PaymentResponseSerializer
import kotlinx.serialization.Serializable

@Serializable(with = PaymentResponseSerializer::class)
sealed interface PaymentResponse {
    @Serializable
    data class Success(
        val walletBalance: Int
    ) : PaymentResponse

    /**
     * When no reason code is given, it defaults to Generic.
     */
    @Serializable
    data class Failure(
        val result: Int,
        @Serializable(with = InvalidPaymentCodeSerializer::class)
        val reasonCode: InvalidPaymentCode = InvalidPaymentCode.Generic
    ) : PaymentResponse
}
