package com.bradanix.core_kmm.barlink.service

import com.bradanix.core_kmm.barlink.data.PurchaseResponse
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Picks the subtype from the payload's "result" field: a missing result or SUCCESS selects
 * Success, any other code selects Failure.
 */
object PurchaseResponseSerializer :
    JsonContentPolymorphicSerializer<PurchaseResponse>(PurchaseResponse::class) {
    override fun selectDeserializer(element: JsonElement): DeserializationStrategy<PurchaseResponse> =
        when (element.jsonObject["result"]?.jsonPrimitive?.int ?: ServerResultCode.SUCCESS.id) {
            ServerResultCode.SUCCESS.id -> PurchaseResponse.Success.serializer()
            else -> PurchaseResponse.Failure.serializer()
        }
}
