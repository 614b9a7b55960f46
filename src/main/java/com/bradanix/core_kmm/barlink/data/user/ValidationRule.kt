package com.bradanix.core_kmm.barlink.data.user

import com.bradanix.core_kmm.CoreRes
import com.bradanix.core_kmm.barlink.data.CustomAlert
import dev.icerock.moko.resources.desc.StringDesc
import dev.icerock.moko.resources.desc.desc
import dev.icerock.moko.resources.format
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Represents a [ValidationRule] for [User] data entry.
 *
 * @property minLength minimum allowed length
 * @property maxLength maximum allowed length
 * @property regex pattern the lowercased entry must match
 */
@Serializable
data class ValidationRule(
    val minLength: Int = 0,
    val maxLength: Int = Int.MAX_VALUE,
    @SerialName("regex") private val _regex: String = ".*"
) {
    // The pattern must match the whole lowercased entry
    @Transient
    val regex: Regex = _regex.toRegex()

    // Validate a string
    fun validate(field: String, fieldName: StringDesc): CustomAlert.Default? {

        // Check for errors
        val errorMessage = when {
            // Check for EMPTY
            field.isEmpty() -> CoreRes.strings.dialogEmptyFieldMessage.format(fieldName)

            // Check the LENGTH
            (field.length !in minLength..maxLength) ->
                CoreRes.strings.dialogValidateLengthMessage.format(fieldName, minLength, maxLength)

            // Check the REGEX (Matches EXACTLY)
            (field.lowercase().matches(regex).not()) ->
                CoreRes.strings.dialogValidateRegexMessage.format(fieldName)

            else -> null
        }

        // Create an Error Response accordingly
        return errorMessage?.let {
            // Only the first failing check becomes the message, in the order empty, length, regex.
            // An empty entry is always rejected, even when minLength is 0. With minLength 3 and
            // maxLength 10, "ab" gets the length message and the regex is never tried. A passing
            // entry returns null and no alert.
            CustomAlert.Default(
                title = CoreRes.strings.dialogInvalidEntryTitle.desc(),
                message = it
            )
        }
    }
}
