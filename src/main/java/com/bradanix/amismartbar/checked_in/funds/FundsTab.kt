/*
 * Shows the funds tab by watching the handler's current screen and drawing the matching add-funds,
 * auto-reload confirmation or receipt view. The handler is passed down so those views can act on
 * it.
 */
package com.bradanix.amismartbar.checked_in.funds

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.bradanix.amismartbar.checked_in.funds.compose.AddFundsScreen
import com.bradanix.amismartbar.checked_in.funds.compose.ReceiptScreen
import com.bradanix.amismartbar.util.ui.DynamicScreenView
import com.bradanix.core_kmm.barlink.viewmodel.FundsHandler
import com.bradanix.core_kmm.barlink.viewmodel.FundsScreen

@Composable
fun FundsTab(handler: FundsHandler, padding: PaddingValues){
    Column(
        modifier = Modifier.padding(bottom = padding.calculateBottomPadding()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // collectAsState subscribes to the handler's screen stream, so each new screen value
        // recomposes this column and swaps the view shown.
        val screen = handler.screen.collectAsState()
        when (val current = screen.value) {
            is FundsScreen.AddFundsScreen -> {
                AddFundsScreen(handler)
            }
            is FundsScreen.AutoReloadConfirmationScreen -> {
                DynamicScreenView(current.data, true)
            }
            is FundsScreen.ReceiptScreen -> {
                ReceiptScreen(data = current.data, handler)
            }
        }
    }
}
