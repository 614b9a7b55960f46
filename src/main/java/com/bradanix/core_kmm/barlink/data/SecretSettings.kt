/*
 * Serializable settings record bundling the environment, onboarding and validation toggles, an
 * optional wallet balance, currency and a logging flag; currEnv and loggingEnabled have no
 * defaults, so both must always be supplied.
 */
package com.bradanix.core_kmm.barlink.data

import com.bradanix.core_kmm.barlink.util.AppConfig
import com.bradanix.core_kmm.barlink.util.BarLinkEnvironment
import com.bradanix.core_kmm.shared.service.CurrencySerializer
import com.bradanix.core_kmm.shared.util.Currency
import kotlinx.serialization.Serializable

@Serializable
data class SecretSettings(
    val currEnv: BarLinkEnvironment,
    val forceOnboarding: Boolean = false,
    val setWalletBalance: Int? = null,
    @Serializable(CurrencySerializer::class)
    val currency: Currency = AppConfig.defaultCurrency,
    val loggingEnabled: Boolean,
    val skipValidatingNewUsers: Boolean = false,
    val onlyOnlineLocations: Boolean = false
)
