/*
 * Reads and builds kotlinx.serialization JSON trees: typed lookups on a JsonObject that fall back
 * to a default or null, lenient parsing of text into an object, conversion of plain Kotlin values
 * into JsonElement, and encoding or decoding that returns null on failure. MyJson is the shared
 * configuration used for parsing and encoding here.
 */
package com.bradanix.core_kmm.iris

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

val emptyJson: JsonObject = JsonObject(
    emptyMap()
)
val emptyJsonArray: JsonArray = JsonArray(
    emptyList()
)

/**
 * Skips unknown keys, substitutes defaults for unusable input values, accepts loosely quoted text,
 * and writes default-valued properties when encoding.
 */
val MyJson = Json {
    ignoreUnknownKeys = true
    coerceInputValues = true
    isLenient = true
    encodeDefaults = true
}

/**
 * The runtime type of default picks the conversion: with default 5, "7" gives 7, while "x" gives
 * null and so 5; a missing key or JSON null also returns default.
 */
inline fun <reified T> JsonObject.optSimpleType(key: String, default: T): T {
    return this[key]?.jsonPrimitive?.run {
        when (default) {
            is Int -> intOrNull
            is Boolean -> booleanOrNull
            else -> contentOrNull
        } as? T
    } ?: default
}

inline fun <reified T> JsonObject.simpleTypeOrNull(key: String): T? {
    return this[key]?.jsonPrimitive?.run {
        // A result that does not match T, such as a String when T is Long, fails the cast and
        // yields null.
        when (T::class) {
            Int::class -> intOrNull
            Boolean::class -> booleanOrNull
            else -> contentOrNull
        }
    } as? T

}

/**
 * Only a missing key returns default; a present non-object value, JSON null included, makes
 * jsonObject throw.
 */
fun JsonObject.optJsonObject(key: String, default: JsonObject = emptyJson): JsonObject {
    return this[key]?.jsonObject ?: default
}

fun JsonObject.optJsonArray(key: String, default: JsonArray = emptyJsonArray): JsonArray {
    return this[key]?.jsonArray ?: default
}

fun String.toJsonOrDefault(): JsonObject? {
    // Malformed text, or text whose root is not an object, yields null.
    return this.runCatching {
        MyJson.run { parseToJsonElement(this@toJsonOrDefault) }
    }.getOrNull() as? JsonObject
}

fun Any?.toJsonElement(): JsonElement {
    // Map keys are stringified, so keys 1 and "1" collide and the later one wins; unmatched types
    // such as Char or Set become JsonNull.
    return when (this) {
        is JsonElement -> this
        is Number -> JsonPrimitive(this)
        is Boolean -> JsonPrimitive(this)

        is String -> JsonPrimitive(this)
        is Array<*> -> JsonArray(this.map { it.toJsonElement() })
        is List<*> -> JsonArray(this.map { it.toJsonElement() })
        is Map<*, *> -> JsonObject(this.mapKeys { key -> "${key.key}" }.mapValues { value ->
            value.value.toJsonElement()
        })

        else -> JsonNull
    }
}

inline fun <reified T> T.toJson(): JsonElement {
    return MyJson.encodeToJsonElement(this)
}

// Decodes with the receiver's configuration.
inline fun <reified T> Json.decodeFromStringOrNull(input: String): T? {
    val result = runCatching {
        this.decodeFromString<T>(input)
    }
    // Logs the error and the input, then returns null.
    return result.onFailure { e ->
        logger.info { "CAUGHT exception in decoding Json exceptionDetails: $e\n originalData:- $input" }
    }.getOrNull()
}
