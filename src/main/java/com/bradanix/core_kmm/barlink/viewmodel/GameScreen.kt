/*
 * The list screen is a data object with no payload, while the other three each wrap the
 * DynamicScreenData they are shown with, so two of them compare equal only when their data is
 * equal.
 */
package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.shared.ui.DynamicScreenData
import com.bradanix.core_kmm.shared.viewModel.Screen

/**
 * Screens of the arcade tab (GameHandler), starting at GamesListScreen.
 */
sealed class GameScreen : Screen() {
    data object GamesListScreen : GameScreen()
    data class GameSelectedScreen(val data: DynamicScreenData) : GameScreen()
    data class InstructionsScreen(val data: DynamicScreenData) : GameScreen()
    data class ReceiptScreen(val data: DynamicScreenData) : GameScreen()
}
