package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.barlink.data.Transaction
import com.bradanix.core_kmm.barlink.data.music.PagingArg
import com.bradanix.core_kmm.barlink.util.ItemHolder
import com.bradanix.core_kmm.shared.ui.LoadingStatus
import dev.icerock.moko.resources.desc.StringDesc

/**
 * Loads a transaction page request and returns it in an [ItemHolder]
 * */
internal class TransactionPageLoader(
    private val header: StringDesc,
) {
    suspend operator fun invoke(arg: PagingArg): ItemHolder<StringDesc, Transaction>? {
        AccountHandler.updateIsLoading(LoadingStatus.Small)
        // A failed request returns null instead of a holder.
        return AccountHandler.userRepo.getTransactions(arg.page, arg.resultsPerPage).dataOrNull?.run {
            ItemHolder(header, this)
        }.also {
            // The loading status is cleared for both data and null results, but not if the request
            // throws.
            AccountHandler.updateIsLoading(LoadingStatus.None)
        }
    }
}
