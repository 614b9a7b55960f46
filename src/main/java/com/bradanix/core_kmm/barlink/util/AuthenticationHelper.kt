/*
 * Builds two base64 authentication tokens, each made of a SHA-256 digest followed by the raw bytes
 * of a time-based salt that BaseLocaleHandler formats with DateFormatType.Salt.
 * createServerAuthToken hashes a fixed salt, a fixed label and the time salt.
 * createDeviceIdAuthToken splits the time salt at a point chosen by its seconds field and hashes
 * the device id and a second fixed salt between the two halves. Both pass their byte pieces to
 * hashForServer, which joins them in the order given, so reordering the arguments changes every
 * token.
 */
package com.bradanix.core_kmm.barlink.util

import com.bradanix.core_kmm.shared.util.BaseLocaleHandler
import com.bradanix.core_kmm.shared.util.DateFormatType
import com.bradanix.core_kmm.shared.util.sha256
import io.ktor.util.encodeBase64
import kotlinx.datetime.LocalDateTime

object AuthenticationHelper {
    private const val DEFAULT_MOBILE_SERVER_AUTHENTICATION_STATIC_SALT = "<SERVER_AUTH_STATIC_SALT>"
    private const val DEFAULT_MOBILE_SERVER_AUTHENTICATION = "mobileServerAuthentication"
    private const val SALT = "<DEVICE_AUTH_STATIC_SALT>"

    /**
     * base64(sha256(DEFAULT_MOBILE_SERVER_AUTHENTICATION_STATIC_SALT, DEFAULT_MOBILE_SERVER_AUTHENTICATION, dynamicSalt) + dynamicSalt)
     */
    fun createServerAuthToken(): String {
        // The same time string is hashed as the last piece and also appended unhashed after the
        // digest, so both uses must come from this one call.
        val dynamicSalt = BaseLocaleHandler.nowForType(DateFormatType.Salt)

        return hashForServer(
            dynamicSalt,
            DEFAULT_MOBILE_SERVER_AUTHENTICATION_STATIC_SALT.encodeToByteArray(),
            DEFAULT_MOBILE_SERVER_AUTHENTICATION.encodeToByteArray(),
            dynamicSalt.encodeToByteArray()
        )
    }

    /**
     * base64(sha256(PartOne, deviceUuid, SALT, PartTwo) + dynamicSalt)
     *
     * PartOne = dynamicSalt.substring(0, dynamicSalt.second % (dynamicSalt.length - 1))
     * PartTwo = dynamicSalt.substring(dynamicSalt.second % (dynamicSalt.length - 1))
     */
    fun createDeviceIdAuthToken(uuid: String): String {
        // An empty id is returned as the empty string, with no hashing.
        if (uuid.isEmpty()) {
            return uuid
        }

        val dynamicSalt = BaseLocaleHandler.nowForType(DateFormatType.Salt)

        val seconds = (DateFormatType.Salt.dateTimeFormat.parse(dynamicSalt) as LocalDateTime).second
        // Example: a 15-character salt whose seconds field is 37 gives a pivot of 37 % 14 = 9, so
        // partOne is the first nine characters and partTwo the remaining six. The pivot always
        // stays below length - 1.
        val pivot = seconds % (dynamicSalt.length - 1)
        val partOne = dynamicSalt.substring(0, pivot).encodeToByteArray()
        val partTwo = dynamicSalt.substring(pivot).encodeToByteArray()

        return hashForServer(dynamicSalt, partOne, uuid.encodeToByteArray(), SALT.encodeToByteArray(), partTwo)
    }

    // Hashes the concatenated bytes, appends the dynamic salt and base64-encodes; empty string on failure.
    private fun hashForServer(dynamicSalt: String, vararg bytesList: ByteArray): String {
        return try {

            val all = ByteArray(bytesList.sumOf { it.size })
            var offset = 0
            bytesList.forEach {
                it.copyInto(all, offset)
                offset += it.size
            }

            val hash = sha256(all)
            val salt = dynamicSalt.encodeToByteArray()

            val hashedText = ByteArray(hash.size + salt.size)
            hash.copyInto(hashedText, 0)
            salt.copyInto(hashedText, hash.size)

            hashedText.encodeBase64()
        } catch (e: Throwable) {
            ""
        }
    }
}
