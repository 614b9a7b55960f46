/*
 * Lists the failure kinds the service layer reports and maps each to a localized message. Most
 * kinds reuse the general error resource with the kind's name as its argument, so the shown text
 * names the case that occurred.
 */
package com.bradanix.core_kmm.shared.service

import com.bradanix.core_kmm.SharedRes
import com.bradanix.core_kmm.shared.util.emptyStringDesc
import dev.icerock.moko.resources.desc.Resource
import dev.icerock.moko.resources.desc.ResourceFormatted
import dev.icerock.moko.resources.desc.StringDesc
import dev.icerock.moko.resources.desc.desc

sealed class BaseError {
    data object ConfigError: BaseError()
    data object ConnectionError: BaseError()
    data object InvalidRequest: BaseError()
    data object InvalidResponse: BaseError()
    data object InvalidAuth: BaseError()
    /**
     * Carries a numeric code, which message formats into the general error text, e.g. code 404
     * gives "ErrorCode: 404".
     */
    data class ResultError(val code: Int): BaseError()
    data object UserCancellation: BaseError()

    /**
     * The when needs no else branch because the class is sealed, so adding a subclass forces a new
     * case here.
     */
    val message: StringDesc
        get() = when(this) {
            ConfigError -> StringDesc.ResourceFormatted(SharedRes.strings.error_general_message, "ConfigError")
            ConnectionError -> SharedRes.strings.error_connection_message.desc()
            InvalidRequest -> StringDesc.ResourceFormatted(SharedRes.strings.error_general_message, "InvalidRequest")
            InvalidResponse -> StringDesc.ResourceFormatted(SharedRes.strings.error_general_message, "InvalidResponse")
            is ResultError -> StringDesc.ResourceFormatted(SharedRes.strings.error_general_message, "ErrorCode: ${code}")
            // InvalidAuth is the only kind with an empty message.
            InvalidAuth -> emptyStringDesc
            UserCancellation -> StringDesc.Resource(SharedRes.strings.cancel)
        }
}
