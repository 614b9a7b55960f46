/*
 * Serializes id-bearing values as a single int or string primitive, chosen by the id type, and
 * decodes by looking the id up among the given keys, falling back to a default.
 */
package com.bradanix.core_kmm.shared.util

import kotlin.reflect.KClass
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

abstract class EnumIdAwareSerializer<T : IdAware<*>>(
    keys: Array<T>,
    private val default: T
) : KSerializer<T> {
    /**
     * If two keys share an id, the last one wins, since associateBy overwrites earlier entries.
     */
    private val map = keys.associateBy { it.id }
    private val isInt: Boolean

    init {
        require(keys.isNotEmpty())
        // Only the first key's id is checked, and it decides whether every value is written as an
        // int or a string.
        require(keys.first().id is String || keys.first().id is Int)
        isInt = keys.first().id is Int
    }

    @OptIn(ExperimentalSerializationApi::class)
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor(
            KClass::class.simpleName ?: "",
            if (isInt) PrimitiveKind.INT else PrimitiveKind.STRING
        )

    override fun serialize(encoder: Encoder, value: T) {
        if (isInt) encoder.encodeInt(value.id as Int)
        else encoder.encodeString(value.id as String)
    }

    /**
     * Any decode failure, or an id with no matching key, returns the default instead of throwing;
     * for example, an unknown id 99 yields the default.
     */
    override fun deserialize(decoder: Decoder): T =
        runCatching {
            map[if (isInt) decoder.decodeInt() else decoder.decodeString()]
        }.getOrNull() ?: default
}
