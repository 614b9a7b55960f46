package com.bradanix.core_kmm.barlink.data

import com.bradanix.core_kmm.shared.service.CurrencySerializer
import com.bradanix.core_kmm.shared.util.Currency
import kotlinx.serialization.Serializable

/**
 * A balance in pennies in one currency.
 */
@Serializable
data class Wallet(
    @Serializable(CurrencySerializer::class)
    val currency: Currency,
    val balance: Int = 0,
)
