package com.bradanix.core_kmm.barlink.data.user

import kotlinx.serialization.Serializable

/**
 * Sign-in credentials; the last used one is stored (without password or server token).
 */
@Serializable
sealed class LoginCred {
    abstract val source: AccountSource
    abstract val loginId: String

    @Serializable
    data class AMI(override val loginId: String, val password: String) : LoginCred() {
        override val source get() = AccountSource.AMI
    }

    /**
     * loginId is the account e-mail, token the provider's token and serverToken the one the
     * server issues when it verifies the provider token.
     */
    @Serializable
    data class SSO(
        override val source: AccountSource,
        override val loginId: String = "",
        val token: String = "",
        val serverToken: String = "",
        val email: String = loginId,
    ) : LoginCred()

    @Serializable
    data object Passkey : LoginCred() {
        override val source get() = AccountSource.AMI
        override val loginId get() = ""
    }
}
