/*
 * Hosts the checked-in experience from the flows of the CheckedInHandler singleton: the available
 * tabs, the selected tab, the tutorial list and the bottom sheet. When a tab is selected, the
 * handler's current per-tab handler wraps the content and supplies the top bar; with no selection
 * the module handler does both. Inside a Scaffold a full-screen background is drawn first, then
 * trivia, then the column for any other selected tab. The first pending tutorial alert and the
 * bottom sheet are composed after the wrapper, outside it.
 */
package com.bradanix.amismartbar.checked_in

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.layout.ContentScale
import com.bradanix.amismartbar.R
import com.bradanix.amismartbar.checked_in.arcade.ArcadeTab
import com.bradanix.amismartbar.checked_in.funds.FundsTab
import com.bradanix.amismartbar.checked_in.music.MusicTab
import com.bradanix.amismartbar.checked_in.trivia.TriviaTab
import com.bradanix.amismartbar.util.bottomsheets.ShowBottomSheet
import com.bradanix.amismartbar.util.ui.Alert
import com.bradanix.amismartbar.util.ui.AppWrapper
import com.bradanix.amismartbar.util.ui.TopBarV5
import com.bradanix.core_kmm.barlink.viewmodel.CheckedInHandler
import com.bradanix.core_kmm.barlink.viewmodel.FundsHandler
import com.bradanix.core_kmm.barlink.viewmodel.GameHandler
import com.bradanix.core_kmm.barlink.viewmodel.MusicHandler
import com.bradanix.core_kmm.barlink.viewmodel.Tab
import com.bradanix.core_kmm.barlink.viewmodel.TriviaHandler
import com.bradanix.core_kmm.shared.ui.drawableRes

/**
 * The checked-in module: the selected tab's screen under its top bar, the tab bar at the bottom,
 * the tutorials, and the bottom sheets. The trivia tab stays composed while it is hidden.
 */
@Composable
fun CheckedInApp() {
    val handler = CheckedInHandler
    val tabs = handler.availableTabs.collectAsState().value
    val selectedTab = handler.selectedTab.collectAsState().value
    // A size holder handed to the tab bar. It starts at Size.Zero and is remembered so its value
    // survives recomposition.
    val buttonSize = remember { mutableStateOf(Size.Zero) }
    // With no selected tab, currHandler is never read, and the wrapper and the top bar fall back
    // to the module handler.
    val tabHandler = if (selectedTab == null) null else handler.currHandler
    val bottomSheet = handler.showBottomSheet.collectAsState().value

    AppWrapper(tabHandler ?: handler) {
        Scaffold(bottomBar = {
            selectedTab?.let { CheckedInTabs(tabs, buttonSize, it, handler) }
        }) { padding ->
            Image(
                if (selectedTab == Tab.Trivia) R.drawable.bg_trivia.drawableRes else R.drawable.bg_choose_venue.drawableRes,
                null,
                Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
            // Trivia is composed whenever it is among the available tabs, not only when it is
            // selected, so switching to another tab keeps its state. The Boolean tells it whether
            // it is on screen.
            if (Tab.Trivia in tabs) TriviaTab(TriviaHandler, selectedTab == Tab.Trivia, padding)
            // Every non-trivia tab shares one column below the status bar, under the top bar of
            // the active handler's nav bar.
            if (selectedTab != null && selectedTab != Tab.Trivia) Column(Modifier.fillMaxSize().statusBarsPadding()) {
                TopBarV5((tabHandler ?: handler).navBar.collectAsState().value)
                when (selectedTab) {
                    Tab.Music -> MusicTab(MusicHandler, padding)
                    Tab.Arcade -> ArcadeTab(GameHandler, padding)
                    Tab.Funds -> FundsTab(FundsHandler, padding)
                    // Trivia is drawn above, so this branch is empty; it is here only to keep the
                    // when exhaustive over Tab.
                    Tab.Trivia -> {}
                }
            }
        }
    }
    // Only the head of the tutorial list is shown; an empty list passes null through firstOrNull.
    Alert(handler.tutorialList.collectAsState().value.firstOrNull())
    ShowBottomSheet(bottomSheet)
}
