/*
 * Models the two outcomes of a purchase-with-payment response: success carries payment and
 * purchase transaction ids plus a result code, failure only the result code.
 */
package com.bradanix.core_kmm.barlink.data

import com.bradanix.core_kmm.barlink.service.PurchaseWithPaymentResponseSerializer
import kotlinx.serialization.Serializable

/**
 * Serialization of this sealed type uses the named custom serializer instead of the generated one.
 */
@Serializable(with = PurchaseWithPaymentResponseSerializer::class)
sealed interface PurchaseWithPaymentResponse {

    @Serializable
    data class Success(
        val paymentTransactionId: Int,
        val purchaseTransactionId: Int,
        val result: Int
    ) : PurchaseWithPaymentResponse

    @Serializable
    data class Failure(
        val result: Int
    ) : PurchaseWithPaymentResponse

}
