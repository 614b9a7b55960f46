package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.barlink.data.Location

import kotlinx.coroutines.CoroutineScope

internal class LoadRequiredDataAction(
    private val force: Boolean,
    private val manager: PaymentManager,
    private val loc: Location,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Without force, provider info loads only while no drop-in provider is set.
        if (force || manager.paymentRepo.providers.value.dropInProvider == null)
            manager.paymentRepo.loadProviderInfo()
        if (force || manager.fundingLevelList.value.isEmpty())
            // A location without a payment device skips loading funding levels.
            loc.paymentDevice?.also {
                manager.paymentRepo.loadFundingLevels(loc.id, it.deviceId, it.deviceType)
            }
    }
}
