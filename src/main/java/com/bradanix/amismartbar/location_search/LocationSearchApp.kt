/*
 * Draws the venue search app in Compose from the shared state flows of LocationSearchHandler, and
 * reports user actions back to that handler. The collected screen value picks one of three
 * layouts. Splash shows a black background and a progress bar that appears after a short delay.
 * Policy renders its screen data through DynamicScreenView. Every other screen shows a nav bar
 * over a three-page tab pager with search, recent and favorite lists. Tab swipes, pull-to-refresh
 * and the end of the splash bar become handler calls: onPager, onSearch, refreshRecent,
 * refreshFavorites and onInitialize. The handler's bottom sheet is drawn last, after AppWrapper,
 * so it is not part of the Scaffold content.
 */
package com.bradanix.amismartbar.location_search

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale

import com.bradanix.amismartbar.R
import com.bradanix.amismartbar.location_search.compose.LocationListWidget
import com.bradanix.amismartbar.login.compose.LoginRequiredWidget
import com.bradanix.amismartbar.util.bottomsheets.ShowBottomSheet
import com.bradanix.amismartbar.util.ui.AppWrapper
import com.bradanix.amismartbar.util.ui.DynamicScreenView
import com.bradanix.amismartbar.util.ui.ProgressBarWidget
import com.bradanix.amismartbar.util.ui.ScreenTabsComposable
import com.bradanix.amismartbar.util.ui.TextTabsWidget
import com.bradanix.amismartbar.util.ui.TopBarV5
import com.bradanix.core_kmm.barlink.data.LocationSource
import com.bradanix.core_kmm.barlink.util.AppConfig
import com.bradanix.core_kmm.barlink.viewmodel.LocationSearchHandler
import com.bradanix.core_kmm.barlink.viewmodel.LocationSearchScreen
import com.bradanix.core_kmm.barlink.viewmodel.LoginHandler
import com.bradanix.core_kmm.barlink.viewmodel.LoginScreen
import com.bradanix.core_kmm.shared.ui.format
import com.bradanix.core_kmm.shared.ui.getDrawableRes
import com.bradanix.core_kmm.shared.ui.getLocal
import com.bradanix.core_kmm.shared.ui.getStringRes

import kotlinx.coroutines.delay

/**
 * Each flow read here with collectAsState subscribes this composable to that flow, so any emission
 * recomposes the parts that read it.
 */
@Composable
fun LocationSearchApp() {
    // The handler is referenced, not constructed, so every composition reads and writes the same
    // shared state.
    val handler = LocationSearchHandler
    // Any non-null user counts as logged in. This flag gates only the Recent page; the Favorites
    // page is shown either way.
    val loggedIn = handler.user.collectAsState().value != null
    // Screen drives both the when below and the background. Splash turns the painter null, so the
    // elvis falls back to black. The same elvis also covers a null image on other screens.
    val screen = handler.screen.collectAsState().value
    //
    // load the background image
    //
    val bgImage = getDrawableRes(R.drawable.bg_choose_venue)
    //
    // splash screen background is black
    // other screens have the image background
    //
    val bgPainter: Painter = (if (screen == LocationSearchScreen.Splash)
        null
    else
        bgImage) ?: ColorPainter(Color.Black)
    //
    // show spash progressbar if still initializing
    //
    val showSplash = remember { mutableStateOf(false) }
    rememberCoroutineScope()
    // The Unit key runs this effect once per entry into composition, not on each recomposition. If
    // the composable leaves before the delay ends, the coroutine is cancelled and the flag stays
    // false.
    LaunchedEffect(Unit) {
        // For the first 300 ms the splash shows only the black background, with no progress bar.
        delay(300)
        showSplash.value = true
    }
    //
    // app window
    //
    AppWrapper(handler) {
        // The background Image is emitted before the when, so the screen content paints over it.
        // It ignores the Scaffold padding and fills the whole area, while the Columns below apply
        // the padding.
        Scaffold(content = { padding ->
            //
            // background image
            //
            Image(
                bgPainter,
                null,
                Modifier.fillMaxSize(),
                contentScale = ContentScale.FillWidth
            )
            //
            // draw the screen content
            //
            when(screen) {
                is LocationSearchScreen.Splash -> {
                    // Arrangement.Bottom pins the progress bar to the bottom edge of the padded
                    // area.
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(padding),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.Bottom
                    ) {
                        //
                        // bottom progress bar, shown after the start delay
                        //
                        if (showSplash.value) {
                            // Here onInitialize is called only through the bar's end callback. The
                            // bar exists only once showSplash is true, so initialization cannot
                            // start during the first 300 ms.
                            ProgressBarWidget(
                                onEnd = handler::onInitialize
                            )
                        }
                    }
                }
                // the policy step's screen: title, message and its agree / cancel buttons
                is LocationSearchScreen.Policy -> DynamicScreenView(screen.data)
                else -> {
                    // The page list must stay in the order of LocationSearchScreen.Tabs. The
                    // selected index comes from the ordinal of handler.tab, so reordering one
                    // without the other makes the tab labels point at the wrong pages.
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(padding)
                    ) {
                        // nav bar: title, subtitle and the account button this handler sets
                        TopBarV5(handler.navBar.collectAsState().value)
                        //
                        // screen tabs and content
                        //
                        ScreenTabsComposable(
                            pagerState = handler.tab,
                            handler = { offset -> handler.onPager(offset) },
                            tabs = { tabSwipe ->
                                //
                                // tabs
                                //
                                TextTabsWidget(
                                    tabs = LocationSearchScreen.Tabs.entries.map { getLocal(it.text) },
                                    selectedTabIndex = handler.tab.collectAsState().value.ordinal,
                                    onSelectedTab = { tabSwipe(it) },
                                )
                            },
                            pages = listOf<@Composable () -> Unit>(
                                {
                                    //
                                    // search screen
                                    // shared query to handler
                                    //
                                    val handlerQuery = handler.query.collectAsState().value
                                    // Remember takes the handler's query only at the first
                                    // composition of this page. Typing then changes only this
                                    // local state, and the handler learns the text only on
                                    // pull-to-refresh. For example, if the handler holds "bar" and
                                    // the user types "pub", the handler keeps "bar" until a
                                    // refresh sends "pub". If the pager disposes this page, the
                                    // local text resets to the handler's value.
                                    val query = remember { mutableStateOf(handlerQuery) }
                                    //
                                    // location search
                                    //
                                    LocationListWidget(
                                        emptyMessage = getStringRes(R.string.homeLocationServicesNoResultsInfo),
                                        searchQuery = query.value,
                                        onSearchQueryChange = { query.value = it },
                                        items = handler.search.collectAsState().value,
                                        locationSource = LocationSource.NEARBY,
                                        pullToRefreshAction = {
                                            //
                                            // an empty query clears the search
                                            //
                                            handler.onSearch(
                                                query = query.value
                                            )
                                        }
                                    )
                                },
                                {
                                    // A logged-out user sees the login-required widget built from
                                    // LoginHandler's Recent type instead of a recent list. The
                                    // empty-list message of the recent list embeds
                                    // AppConfig.appName.
                                    if (loggedIn) {
                                        //
                                        // recent locations
                                        //
                                        LocationListWidget(
                                            emptyMessage = format(R.string.no_recent_locations, AppConfig.appName),
                                            items = handler.recent.collectAsState().value,
                                            locationSource = LocationSource.RECENT,
                                            pullToRefreshAction = handler::refreshRecent,
                                        )
                                    } else {
                                        //
                                        // only login to see recent tab
                                        //
                                        LoginRequiredWidget(
                                            data = LoginHandler.getRequiredScreen(LoginScreen.Required.Type.Recent).data,
                                        )
                                    }
                                },
                                {
                                    //
                                    // favorite locations
                                    //
                                    LocationListWidget(
                                        emptyMessage = getStringRes(R.string.no_favorite_locations),
                                        items = handler.favorites.collectAsState().value,
                                        locationSource = LocationSource.FAVORITE,
                                        pullToRefreshAction = handler::refreshFavorites,
                                    )
                                },
                            ),
                        )
                    }
                }
            }
        }
    )
    }
    // The login sheet (heart, Recent/Favorites, first run, force logout) asked for by this handler.
    ShowBottomSheet(handler.showBottomSheet.collectAsState().value)
}
