/*
 * Builds the receipt screen, which shows the handler's current purchase inside the dynamic screen
 * layout.
 */
package com.bradanix.amismartbar.checked_in.funds.compose

import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier

import com.bradanix.amismartbar.util.ui.DynamicScreenView
import com.bradanix.core_kmm.barlink.viewmodel.FundsHandler
import com.bradanix.core_kmm.shared.ui.DynamicScreenData

@Composable
fun ReceiptScreen(data: DynamicScreenData, handler: FundsHandler) {
    DynamicScreenView(data, true) {
        // The large weight takes up the free vertical space, pushing the purchase view below it.
        Spacer(Modifier.weight(1000f))
        // Collecting as state recomposes this view whenever the purchase flow emits; a null value
        // shows nothing.
        val purchase = handler.purchase.collectAsState().value
        PurchaseItemView(purchase)
    }
}
