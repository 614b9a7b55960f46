package com.bradanix.core_kmm.barlink.viewmodel

internal class SelectedFundingLevelIndexSetter(private val manager: PaymentManager) : suspend (Int) -> Unit {
    /**
     * Writes straight to the manager's backing state; the index is not range-checked.
     */
    override suspend fun invoke(index: Int) = manager._selectedFundingLevelIndex.setValue(index)
}
