/*
 * Picks the PaymentResponse subtype from the JSON result code before the body is decoded.
 */
package com.bradanix.core_kmm.barlink.service

import com.bradanix.core_kmm.barlink.data.PaymentResponse
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

internal object PaymentResponseSerializer: JsonContentPolymorphicSerializer<PaymentResponse>(PaymentResponse::class) {
    override fun selectDeserializer(element: JsonElement): DeserializationStrategy<PaymentResponse> {
        // Only a result equal to ServerResultCode.SUCCESS.id selects Success. Any other code, or a
        // missing result key (null), selects Failure. A result that is not an integer makes the
        // int conversion throw.
        return when (element.jsonObject["result"]?.jsonPrimitive?.int) {
            ServerResultCode.SUCCESS.id ->PaymentResponse.Success.serializer()
            else -> PaymentResponse.Failure.serializer()
        }
    }

}
