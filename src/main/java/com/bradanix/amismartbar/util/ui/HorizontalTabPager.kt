/*
 * Shows caller-supplied screens in a horizontal pager and lets a caller-supplied tab widget switch
 * between them. Null screens are dropped first, so tab indexes count only the remaining screens.
 * The first pager animates to a chosen page and reports page changes back. The second places the
 * tabs in a Scaffold bottom bar, jumps without animation and disables swiping.
 */
package com.bradanix.amismartbar.util.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import kotlinx.coroutines.launch

@Composable
fun HorizontalTabPager(
    initialPage: Int,
    onSelectedTab: (Int) -> Unit,
    tabWidget: @Composable (onNavigateToPage: (Int) -> Unit) -> Unit,
    screens: Array<(@Composable () -> Unit)?>,
) {
    // Screens [A, null, C] give two pages, so index 1 shows C.
    val filteredScreens = screens.filterNotNull()

    val coroutineScope = rememberCoroutineScope()
    val pagerState = rememberPagerState(
        initialPage = initialPage,
        pageCount = { filteredScreens.size }
    )
    // Keyed on currentPage, this reruns on every page change and once at first composition, so
    // onSelectedTab also receives the initial page.
    LaunchedEffect(pagerState.currentPage) { onSelectedTab(pagerState.currentPage) }
    // Scrolling suspends, so it is launched in the remembered scope from the plain callback.
    tabWidget { coroutineScope.launch { pagerState.animateScrollToPage(it) } }

    HorizontalPager(state = pagerState, verticalAlignment = Alignment.Top) { page ->
        Box(Modifier.fillMaxSize()) {
            filteredScreens[page].invoke()
        }
    }
}

@Composable
fun BottomTabBar(
    staticContent: @Composable (
        PaddingValues,
        @Composable () -> Unit,
    ) -> Unit,
    tabWidget: @Composable (onNavigateToPage: (Int) -> Unit) -> Unit,
    vararg screens: (@Composable (PaddingValues) -> Unit)?
) {
    val filteredScreens = screens.filterNotNull()

    val coroutineScope = rememberCoroutineScope()
    // No initial page is given, so this pager starts at page 0.
    val pagerState = rememberPagerState(pageCount = { filteredScreens.size })
    Scaffold(bottomBar = {
        tabWidget { coroutineScope.launch { pagerState.scrollToPage(it) } }
    }) { paddingValues ->
        staticContent(paddingValues) {
            // Pages change only through the tab widget, not by swiping
            HorizontalPager(
                state = pagerState,
                verticalAlignment = Alignment.Top,
                userScrollEnabled = false
            ) { page ->
                Box(Modifier.fillMaxSize()) {
                    // Pages receive the same Scaffold padding that staticContent gets.
                    filteredScreens[page].invoke(paddingValues)
                }
            }
        }

    }
}
