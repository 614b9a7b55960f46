/*
 * Chooses the PurchaseWithPaymentResponse subtype from the JSON content before decoding. An
 * integer "result" equal to ServerResultCode.SUCCESS.id selects Success. Any other value selects
 * Failure.
 */
package com.bradanix.core_kmm.barlink.service

import com.bradanix.core_kmm.barlink.data.PurchaseWithPaymentResponse
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

object PurchaseWithPaymentResponseSerializer :
    JsonContentPolymorphicSerializer<PurchaseWithPaymentResponse>(PurchaseWithPaymentResponse::class) {
    override fun selectDeserializer(element: JsonElement): DeserializationStrategy<PurchaseWithPaymentResponse> {
        // A missing "result" key yields null, which matches no id and falls to Failure. A
        // non-object element makes jsonObject throw.
        return when (element.jsonObject["result"]?.jsonPrimitive?.int) {
            ServerResultCode.SUCCESS.id -> PurchaseWithPaymentResponse.Success.serializer()
            else -> PurchaseWithPaymentResponse.Failure.serializer()
        }
    }
}
