package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.shared.util.Currency

internal class ResetLocationDataCollector(private val manager: PaymentManager) : suspend (Currency) -> Unit {
    /**
     * The emitted currency is ignored; any emission resets the location data.
     */
    override suspend fun invoke(value: Currency) = manager.resetLocationData()
}
