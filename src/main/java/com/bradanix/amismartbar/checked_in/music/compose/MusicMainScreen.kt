/*
 * Renders the main music page from a MusicHandler: a now-playing strip for the current queue, a
 * search entry and a vertically scrolling list of page items. The caller supplies the list's
 * scroll state, the items and the outer padding. All user actions are forwarded to the handler
 * rather than handled here. The shared scroll state drives both the list position and the
 * divider's fade.
 */
package com.bradanix.amismartbar.checked_in.music.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.bradanix.amismartbar.R
import com.bradanix.amismartbar.checked_in.music.MainPageItem
import com.bradanix.amismartbar.util.ui.SearchBar
import com.bradanix.amismartbar.util.ui.getAlpha
import com.bradanix.core_kmm.barlink.viewmodel.MusicHandler
import com.bradanix.core_kmm.shared.ui.getStringRes
import com.bradanix.core_kmm.shared.ui.noRippleClickable

@Composable
fun MusicMainScreen(
    handler: MusicHandler,
    scrollState: LazyListState,
    pageItems: List<MainPageItem>,
    padding: PaddingValues
) {
    // Collecting the flow as state recomposes the screen whenever the handler publishes a new
    // queue.
    val playQueue by handler.playQueue.collectAsState()
    // With no queue, nowPlaying is null and the widget receives null.
    val nowPlaying = playQueue?.nowPlaying
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        NowPlayingWidget(
            song = nowPlaying,
            onClickQueue = { handler.onClickQueue() }
        )
        // With enabled set to false the bar accepts no typing, so a tap only reaches
        // handler.onClickSearch through the no-ripple click modifier.
        SearchBar(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .padding(bottom = 4.dp)
                .noRippleClickable { handler.onClickSearch() },
            placeholderText = getStringRes(R.string.search_for_music),
            enabled = false
        )
        // Divider fades in as the list is scrolled
        HorizontalDivider(color = Color.White.copy(alpha = scrollState.getAlpha()))
        // Only the bottom inset of the caller's padding is applied, letting the last row scroll
        // clear of it.
        LazyColumn(
            state = scrollState,
            contentPadding = PaddingValues(
                bottom = padding.calculateBottomPadding()
            )
        ) {
            // Each page item becomes one full-width entry chosen by its subtype.
            items(pageItems) { item ->
                when (item) {
                    is MainPageItem.Content -> {
                        // The row's horizontal scroll state lives on the page item, and every
                        // click carries the row's selectionCode to the handler.
                        MusicRowWidget(
                            imageUrl = item.holder.info.imageUrl,
                            title = item.holder.info.displayTitle,
                            music = item.holder.items,
                            scrollState = item.scrollState,
                            onClickItem = { handler.onClickItem(it, item.holder.info.selectionCode) },
                            onClickViewAll = { handler.onClickViewAll(item.holder, item.holder.info.selectionCode) }
                        )
                    }
                    is MainPageItem.Advertisement -> {
                        // Clipping comes after padding, so the rounded corners apply to the inset
                        // area.
                        val modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp, vertical = 8.dp)
                            .clip(RoundedCornerShape(8.dp))
                        AdvertisementWidget(
                            ad = item.ad,
                            modifier = modifier,
                            onClick = { handler.onClickAd(item.ad) }
                        )
                    }
                }
            }
        }
    }
}
