/*
 * Writes a SelectionCode as its integer id and reads an integer back through
 * SelectionCode.getFromId, so the code travels as a bare number.
 */
package com.bradanix.core_kmm.barlink.data.music

import kotlin.reflect.KClass
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object SelectionCodeSerializer : KSerializer<SelectionCode> {

    override val descriptor: SerialDescriptor
        get() = PrimitiveSerialDescriptor(
            KClass::class.simpleName ?: "",
            PrimitiveKind.INT
        )

    override fun deserialize(decoder: Decoder): SelectionCode {
        // Unknown ids are handled however getFromId handles them; this serializer adds no check of
        // its own.
        return SelectionCode.getFromId(decoder.decodeInt())
    }

    override fun serialize(encoder: Encoder, value: SelectionCode) {
        encoder.encodeInt(value.id)
    }
}
