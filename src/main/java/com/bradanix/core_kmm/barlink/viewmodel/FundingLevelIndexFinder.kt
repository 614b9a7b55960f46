package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.barlink.data.AutoReloadData
import com.bradanix.core_kmm.barlink.data.FundingLevel

/**
 * Null when no level matches the saved amount, data is null, or enabled is false.
 */
internal class FundingLevelIndexFinder : suspend (AutoReloadData?, List<FundingLevel>) -> Int? {
    override suspend fun invoke(
        data: AutoReloadData?,
        list: List<FundingLevel>,
    ): Int? =
        list.indexOfFirst { it.amount == data?.amount }
            .takeIf { it >= 0 && data?.enabled ?: false }
}
