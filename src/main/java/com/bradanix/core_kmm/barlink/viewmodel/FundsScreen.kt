package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.shared.ui.DynamicScreenData
import com.bradanix.core_kmm.shared.viewModel.Screen

/**
 * Screens of the funds tab (FundsHandler), starting at AddFundsScreen.
 */
sealed class FundsScreen : Screen() {
    data object AddFundsScreen : FundsScreen()
    data class AutoReloadConfirmationScreen(val data: DynamicScreenData) : FundsScreen()
    data class ReceiptScreen(val data: DynamicScreenData) : FundsScreen()
}
