package com.bradanix.core_kmm.iris.control

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive

open class RouterControlMessage {
    // Raw fields.
    protected var msg:JsonObject

    // The setup of the fields will be the responsibility of the inheriting classes.
    protected constructor() {
        // Placeholder empty object; subclass init blocks replace it after this constructor runs.
        msg = JsonObject(mapOf<String, JsonElement>())
    }

    // Parses a raw JSON message; the payload must be a JSON object.
    constructor(message: ByteArray) {
        val jsonElement: JsonElement = Json.parseToJsonElement(message.decodeToString())
        // A non-object payload such as an array makes this cast throw ClassCastException.
        msg = jsonElement as JsonObject;
    }

    // Fully setup.
    internal constructor(msg: JsonObject) {
        this.msg = msg
    }

    fun getString(key: String): String {
        val value: Any? = msg[key]?.jsonPrimitive?.let { primitive ->
            // The lookup is typed by the empty-string default, so it falls through to the content.
            when (val fallback: Any = "") {
                is Int -> {
                    primitive.intOrNull
                }
                is Boolean -> {
                    primitive.booleanOrNull
                }
                else -> {
                    primitive.contentOrNull
                }
            }
        }

        // Missing key or JSON null yields an empty string; numbers and booleans come back as their
        // text.
        return value as? String ?: ""
    }

    override fun toString(): String {
        return msg.toString()
    }

    fun toBytes(): ByteArray {
        return try {
            toString().encodeToByteArray()
        }
        catch (t: Throwable) {
            // Rethrows carrying only the message, dropping the original cause.
            throw java.lang.RuntimeException(t.message)
        }
    }
}
