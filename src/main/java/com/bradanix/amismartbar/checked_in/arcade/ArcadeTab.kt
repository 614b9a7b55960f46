/*
 * Shows the arcade tab by reading the handler's current screen and drawing the matching composable
 * for the game list, a chosen game's options, its instructions or its receipt. Each branch
 * collects only the handler flows it needs, so the tab redraws whenever the handler emits a new
 * screen or value. User actions go back to the handler through callbacks.
 */
package com.bradanix.amismartbar.checked_in.arcade

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.bradanix.amismartbar.checked_in.arcade.compose.GameInstructionScreen
import com.bradanix.amismartbar.checked_in.arcade.compose.GameListScreen
import com.bradanix.amismartbar.checked_in.arcade.compose.GameOptionScreen
import com.bradanix.amismartbar.checked_in.arcade.compose.GameReceiptScreen
import com.bradanix.core_kmm.barlink.data.GameInstructions
import com.bradanix.core_kmm.barlink.viewmodel.GameHandler
import com.bradanix.core_kmm.barlink.viewmodel.GameScreen

@Composable
fun ArcadeTab(
    handler: GameHandler,
    padding: PaddingValues
) {
    // Both list states are remembered outside the when, so the list scroll positions survive a
    // move to another screen and back, as long as ArcadeTab stays in composition.
    val historyList = rememberLazyListState()
    val gamesList = rememberLazyListState()

    val screen = handler.screen.collectAsState().value
    when (screen) {
        is GameScreen.GamesListScreen -> {
            // The empty list is shown until the first emission arrives.
            val recentGamesList =
                handler.recentGamesList.collectAsState(emptyList()).value
            val allGamesList =
                handler.gamesList.collectAsState().value
            val isLoading =
                handler.isLoading.collectAsState().value
            GameListScreen(
                recentGamesList,
                allGamesList,
                historyList,
                gamesList,
                isLoading.isSmall(),
                padding,
                handler::pullToRefreshAction
            ) { handler.onClickGame(it) }
        }

        is GameScreen.GameSelectedScreen -> {
            // While selectedGame is null, this screen draws nothing.
            handler.selectedGame.collectAsState().value?.let { game ->
                val data = screen.data
                val selectedIndex = handler.selectedIndex.collectAsState().value
                GameOptionScreen(
                    data,
                    game,
                    selectedIndex,
                    padding
                ) { handler.updateSelectedIndex(it) }
            }
        }

        is GameScreen.InstructionsScreen -> {
            val data = screen.data
            // When no instructions are present, an instance built from an empty string and an
            // empty list is used, so the instruction screen always gets a non-null value.
            val instructions = handler.gameInstructions.collectAsState().value
                ?: GameInstructions("", emptyList())
            GameInstructionScreen(data, instructions, padding)
        }

        is GameScreen.ReceiptScreen -> {
            // Only the bottom inset is applied here, while the other branches get the full
            // padding.
            Column(
                modifier = Modifier.padding(bottom = padding.calculateBottomPadding()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                GameReceiptScreen(screen.data)
            }
        }
    }
}
