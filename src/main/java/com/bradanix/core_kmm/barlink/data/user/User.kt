package com.bradanix.core_kmm.barlink.data.user

import com.bradanix.core_kmm.barlink.data.Wallet
import com.bradanix.core_kmm.barlink.util.AppConfig
import com.bradanix.core_kmm.shared.util.Currency
import kotlinx.serialization.Serializable

/**
 * The signed-in player as user/v2/get returns it. The server does not send the token; it is
 * attached on the client, so an empty token means the user has no auth.
 */
@Serializable
data class User(
    val playerId: Int,
    val authToken: String = "",
    val username: String = "",
    val email: String = "",
    val accountValidated: Boolean = false,
    val wallets: List<Wallet> = emptyList(),
) {
    val hasAuth: Boolean get() = authToken.isNotEmpty()

    fun getWallet(currency: Currency): Wallet? = wallets.firstOrNull { it.currency == currency }

    /** Balance in pennies; 0 without a wallet in that currency. */
    fun getBalance(currency: Currency = AppConfig.defaultCurrency): Int = getWallet(currency)?.balance ?: 0

    fun toPlayerAuth() = PlayerAuth(playerId, authToken)
}
