package com.bradanix.core_kmm.barlink.data.user

import kotlinx.serialization.Serializable

/**
 * The server's rules for new account fields; Empty (accept anything) until they are loaded.
 */
@Serializable
data class AccountValidationRules(
    val email: ValidationRule = ValidationRule(),
    val username: ValidationRule = ValidationRule(),
    val password: ValidationRule = ValidationRule(),
) {
    companion object {
        val Empty = AccountValidationRules()
    }
}
