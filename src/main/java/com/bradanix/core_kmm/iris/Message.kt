/*
 * Message carries a routing header (destination, source, client type, scrambler index, hop count,
 * flag bits, error code) together with an optional byte body. The body is decoded once, when the
 * object is built, into a string and a JSON object. The secondary constructors fill header fields
 * the caller leaves out, and the boolean properties test single bits of flags against the
 * companion constants. Equality compares every header field and the body contents, while the hash
 * uses the body contents alone.
 */
package com.bradanix.core_kmm.iris

import com.bradanix.core_kmm.iris.control.RouterControlMessage

import kotlin.experimental.and

import kotlinx.serialization.json.JsonObject

class Message internal constructor(val dest: Int, val source: Int, val clientType: String,
                                   val scramblerIndex: Byte, val hopCount: Byte, val flags: Short,
                                   val error: Short, val body: ByteArray?) {
    /**
     * decodeToString reads the bytes as UTF-8, and both derived values are fixed at construction,
     * so they do not follow later writes into the body array.
     */
    val bodyAsString = body?.decodeToString()
    val jsonBody: JsonObject? = bodyAsString?.toJsonOrDefault()

    @JvmOverloads
    internal constructor(dest: Int, source: Int, clientType: String, scramblerIndex: Byte,
                         flags: Short, error: Short, body: ByteArray?)
            : this(dest, source, clientType, scramblerIndex, 0, flags, error, body)

    /**
     * Callers outside the module get clientType "Unknown", a zero scrambler index and hop count,
     * no flags and no error.
     */
    @JvmOverloads
    constructor(dest: Int, source: Int, body: ByteArray?)
            : this(dest, source, "Unknown", 0, 0, FLG_NONE, ERR_NONE, body)

    /**
     * Special message to send control data to the router.
     */
    internal constructor(clientType: String, m: RouterControlMessage ) :
            this(0x0, 0x0, clientType, 0x0, 0x0, FLG_CTRL, ERR_NONE, m.toBytes()) {
    }

    val isControl: Boolean
        get() = flags and FLG_CTRL != 0.toShort()
    val isError: Boolean
        get() = flags and FLG_ERROR != 0.toShort()
    val isEvent: Boolean
        get() = flags and FLG_EVENT != 0.toShort()
    val isBroadcast: Boolean
        get() = flags and FLG_BCAST != 0.toShort()
    /**
     * 0x80000000.toInt() is the sign bit, so any negative dest counts as a group destination, for
     * example dest = -5 gives true.
     */
    val isGroupDestination: Boolean
        get() = dest and 0x80000000.toInt() != 0

    override fun toString(): String {
        val bodyLength = body?.size ?: 0
        return "<Message dest=\"$dest\" source=\"$source\" clientType=\"$clientType\" hopCount=\"$hopCount\" bodyLength=\"$bodyLength\" body=\"$bodyAsString\" />"
    }

    override fun hashCode(): Int {
        // This agrees with equals, because equal messages have content-equal bodies; messages that
        // differ only in header share a hash, and a null body hashes to 0.
        return body.contentHashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Message) return false
        return dest == other.dest &&
                source == other.source &&
                clientType == other.clientType &&
                scramblerIndex == other.scramblerIndex &&
                hopCount == other.hopCount &&
                flags == other.flags &&
                error == other.error &&
                body.contentEquals(other.body)
    }

    companion object {
        const val FLG_NONE: Short = 0;
        const val FLG_CTRL: Short = 1;
        /**
         * Each flag is a distinct bit (CTRL 1, ERROR 2, AUTH 4, EVENT 8, TAP 16, BCAST 32), so
         * flags = 0x21 makes both isControl and isBroadcast true.
         */
        const val FLG_ERROR: Short = 1.shl(1).toShort();
        const val FLG_AUTH: Short = 1.shl(2).toShort();
        const val FLG_EVENT: Short = 1.shl(3).toShort();
        const val FLG_TAP: Short = 1.shl(4).toShort();
        const val FLG_BCAST: Short = 1.shl(5).toShort();
        /**
         * Error codes are plain values, not bits, and are compared whole.
         */
        const val ERR_NONE: Short = 0;
        const val ERR_NODEST: Short = 1;
        const val ERR_BADTYPE: Short = 2;
    }
}

// Getter-form calls (message.getDest()) of the properties above.
fun Message.getDest() = dest
fun Message.getSource() = source
fun Message.getError() = error
fun Message.getBody() = body
