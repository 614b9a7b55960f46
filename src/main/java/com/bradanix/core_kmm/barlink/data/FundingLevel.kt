package com.bradanix.core_kmm.barlink.data

import com.bradanix.core_kmm.barlink.util.AppConfig
import com.bradanix.core_kmm.shared.service.CurrencySerializer
import com.bradanix.core_kmm.shared.util.Currency
import kotlinx.serialization.Serializable

/**
 * One amount the wallet can be topped up by (pennies) and the credits it buys.
 */
@Serializable
data class FundingLevel(
    val amount: Int,
    val credits: Int,
    val bonusCredits: Int = 0,
    val displayPrice: String = "",
    @Serializable(CurrencySerializer::class)
    val currency: Currency = AppConfig.defaultCurrency,
)

@Serializable
data class FundingLevels(
    @Serializable(CurrencySerializer::class)
    val currency: Currency = AppConfig.defaultCurrency,
    val fundingLevels: List<FundingLevel> = emptyList(),
)
