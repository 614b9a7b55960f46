/*
 * Helpers around one shared lenient Json configuration: typed reads from JSON objects with
 * fallbacks, conversion of plain Kotlin values into JSON trees, and decoding that returns null
 * instead of throwing.
 */
package com.bradanix.core_kmm.shared.service

import com.bradanix.core_kmm.shared.util.logException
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

val emptyJson = JsonObject(emptyMap())
val emptyJsonArray = JsonArray(emptyList())

/**
 * coerceInputValues makes null for a non-null property with a default, or an unknown enum value,
 * use that default.
 */
val MyJson = Json {
    ignoreUnknownKeys = true
    coerceInputValues = true
    isLenient = true
    encodeDefaults = true
}
// The names callers use for MyJson.
@get:JvmName("myJsonLower") val myJson = MyJson
@JvmName("myJsonOf") fun getMyJson() = MyJson

/**
 * Conversion follows the default's runtime type, so {"n":"abc"} with default 0 gives 0; a missing
 * key or failed conversion returns the default, and a non-primitive value throws.
 */
inline fun <reified T> JsonObject.optSimpleType(key: String, o: T) : T =
    this[key]?.jsonPrimitive?.run {
        when(o) {
            is Int -> intOrNull
            is Boolean -> booleanOrNull
            else -> contentOrNull
        } as? T
    } ?: o
/**
 * Other types read the content string, so T = Long yields null.
 */
inline fun <reified T> JsonObject.simpleTypeOrNull(key: String) : T? =
    this[key]?.jsonPrimitive?.run {
        when(T::class) {
            Int::class -> intOrNull
            Boolean::class -> booleanOrNull
            else -> contentOrNull
        } as? T
    }
fun JsonObject.optJsonObject(key: String, default: JsonObject = emptyJson) : JsonObject =
    this[key]?.jsonObject ?: default
fun JsonObject.optJsonArray(key: String, default: JsonArray = emptyJsonArray) : JsonArray =
    this[key]?.jsonArray ?: default
/**
 * Null when parsing fails; throws if the text parses to a non-object.
 */
fun String.toJsonOrDefault() = toJsonElement()?.jsonObject
fun String.toJsonElement() = runCatching { MyJson.parseToJsonElement(this) }.getOrNull()
/**
 * Nested list and map items go through this overload, so nested strings stay primitives; null and
 * unsupported types become JsonNull.
 */
fun Any?.toJsonElement() : JsonElement {
    return when(this) {
        is JsonElement -> this
        is Number -> JsonPrimitive(this)
        is Boolean -> JsonPrimitive(this)
        is String -> JsonPrimitive(this)
        is Array<*> -> JsonArray(this.map { it.toJsonElement() })
        is List<*> -> JsonArray(this.map { it.toJsonElement() })
        is Map<*,*> -> JsonObject(this.entries.associate { (k, v) -> "$k" to v.toJsonElement() })
        else -> JsonNull
    }
}
inline fun <reified T> T.toJson() = MyJson.encodeToJsonElement(this)
inline fun <reified T> Json.decodeFromStringOrNull(input: String) : T? =
    runCatching { this.decodeFromString<T>(input) }.logException("decoding Json originalData:- $input").getOrNull()
/**
 * A non-Int "resultCode" also falls through to "result"; a non-object or neither key gives 0,
 * equal to SUCCESS_CODE.
 */
fun JsonElement.getResultCode() : Int {
    val responseData = runCatching { jsonObject }.getOrNull()
    // "result" is only consulted when "resultCode" is absent
    return responseData?.let {
        it.simpleTypeOrNull<Int>("resultCode") ?: it.simpleTypeOrNull<Int>("result")
    } ?: 0
}
