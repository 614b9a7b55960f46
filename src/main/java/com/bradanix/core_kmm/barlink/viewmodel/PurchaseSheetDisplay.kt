package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.barlink.data.BottomSheet
import com.bradanix.core_kmm.barlink.data.Transaction
import com.bradanix.core_kmm.barlink.data.music.SelectionCode

/**
 * Display the purchase bottom sheet. The transaction must be a [Transaction.Purchase] type.
 * */
internal class PurchaseSheetDisplay(
    private val transaction: Transaction,
    private val showArtist: Boolean,
) {
    /**
     * A transaction that is not a Purchase throws ClassCastException here. A purchase without a
     * song shows no sheet.
     */
    operator fun invoke() {
        (transaction as Transaction.Purchase).song?.also {
            AccountHandler.showBottomSheet(
                BottomSheet.Purchase(
                    it,
                    SelectionCode.TRANSACTIONS,
                    showArtist,
                    false,
                )
            )
        }
    }
}
