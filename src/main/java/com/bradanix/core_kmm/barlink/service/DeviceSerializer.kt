/*
 * Picks the concrete Device serializer by matching a JSON object's integer deviceType field
 * against Device.Type ids.
 */
package com.bradanix.core_kmm.barlink.service

import com.bradanix.core_kmm.barlink.data.Device
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

object DeviceSerializer : JsonContentPolymorphicSerializer<Device>(Device::class) {
    override fun selectDeserializer(element: JsonElement): DeserializationStrategy<Device> {
        val deviceType =
            Device.Type.entries.firstOrNull {
                // A non-object element or a non-integer deviceType throws here, while an absent
                // field simply matches no entry.
                it.id == element.jsonObject["deviceType"]?.jsonPrimitive?.int
            }
        return when (deviceType) {
            // An unknown or absent id falls back to Music. The when has no else branch, so a new
            // Device.Type entry needs its own branch.
            null, Device.Type.MUSIC -> Device.Music.serializer()
            Device.Type.AC_GAME_DEVICE -> Device.Game.serializer()
            Device.Type.TRIVIA -> Device.Trivia.serializer()
        }
    }
}
