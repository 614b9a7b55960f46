package com.bradanix.amismartbar.util.ui

import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Tabs over a pager of pages, one page per entry of the handler's tab enum, in its order. A tab
 * tap scrolls to its page; the page the pager settles on is handed to handler, and a tab set by the
 * handler scrolls the pager there.
 */
@Composable
fun ScreenTabsComposable(
    pagerState: StateFlow<Enum<*>>,
    handler: (Int) -> Unit,
    tabs: @Composable (tabSwipe: (Int) -> Unit) -> Unit,
    pages: List<@Composable () -> Unit>,
) {
    val selected = pagerState.collectAsState().value.ordinal
    val state = rememberPagerState(initialPage = selected) { pages.size }
    val coroutineScope = rememberCoroutineScope()
    LaunchedEffect(state.settledPage) { handler(state.settledPage) }
    LaunchedEffect(selected) { state.animateScrollToPage(selected) }
    tabs { coroutineScope.launch { state.animateScrollToPage(it) } }
    HorizontalPager(state = state, verticalAlignment = Alignment.Top) { pages[it]() }
}
