/*
 * Renders the results of a music search: a read-only search bar that leads back through
 * MusicHandler, a divider, and then either a loading indicator or a lazy list. The list has one
 * horizontal row for each non-empty category (artists, songs, albums) and an empty-state card. The
 * search result and the handler's loading state are both collected as Compose state, so the screen
 * recomposes whenever either flow emits. Every row reports item clicks and "view all" clicks back
 * to MusicHandler, tagged with that category's SelectionCode.
 */
package com.bradanix.amismartbar.checked_in.music.compose

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.Card
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.bradanix.amismartbar.R
import com.bradanix.amismartbar.util.ui.LoadingIndicator
import com.bradanix.amismartbar.util.ui.SearchBar
import com.bradanix.amismartbar.util.ui.getAlpha
import com.bradanix.core_kmm.barlink.data.music.SelectionCode
import com.bradanix.core_kmm.barlink.util.ItemHolder
import com.bradanix.core_kmm.barlink.viewmodel.MusicHandler
import com.bradanix.core_kmm.barlink.viewmodel.MusicScreen
import com.bradanix.core_kmm.shared.ui.format
import com.bradanix.core_kmm.shared.ui.getStringRes
import com.bradanix.core_kmm.shared.ui.noRippleClickable

import dev.icerock.moko.resources.desc.desc

/**
 * resultScrollStates must hold at least three entries. Indexes 0, 1 and 2 are fixed to artists,
 * songs and albums even when a row is hidden, so each row keeps its own horizontal scroll
 * position.
 */
@Composable
fun MusicSearchResultScreen(
    screen: MusicScreen.SearchResultScreen,
    scrollState: LazyListState,
    resultScrollStates: List<LazyListState>,
    padding: PaddingValues
) {
    val handler = MusicHandler
    val result = screen.searchResult.collectAsState().value
    // The whole list is replaced by LoadingIndicator only when the collected loading value reports
    // isFull().
    val isLoading = handler.isLoading.collectAsState().value.isFull()
    Column {
        SearchBar(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp).noRippleClickable {
                handler.onBackClick()
            }, value = screen.query, enabled = false
        )
        // The divider's opacity comes from the vertical list's scroll state, so it changes as the
        // list scrolls.
        HorizontalDivider(color =Color.White.copy(alpha = scrollState.getAlpha()))
        if (isLoading) LoadingIndicator()
        else LazyColumn(state = scrollState, contentPadding = PaddingValues(bottom = padding.calculateBottomPadding())) {
            if (result.artists.isNotEmpty()) {
                item {
                    // The query-specific title is built inside the item so the "view all" lambda
                    // below can capture it as that screen's heading.
                    val resultsTitle = R.string.artist_results.format(screen.query)
                    MusicRowWidget(
                        title = R.string.artists.getStringRes(),
                        music = result.artists,
                        scrollState = resultScrollStates[0],
                        onClickItem = {
                            handler.onClickItem(it, SelectionCode.SEARCH_ARTIST)
                        }) {
                        // "View all" passes the complete artists list, wrapped with the formatted
                        // title, rather than only the items visible in the row.
                        handler.onClickViewAll(
                            ItemHolder(
                                info = resultsTitle.desc(),
                                items = result.artists
                            ), SelectionCode.SEARCH_ARTIST
                        )
                    }
                }
            }
            if (result.songs.isNotEmpty()) {
                item {
                    val resultsTitle = R.string.song_results.format(screen.query)
                    MusicRowWidget(
                        title = R.string.songs.getStringRes(),
                        music = result.songs,
                        scrollState = resultScrollStates[1],
                        onClickItem = {
                            handler.onClickItem(it, SelectionCode.SEARCH_SONG)
                        }) {
                        handler.onClickViewAll(
                            ItemHolder(
                                info = resultsTitle.desc(),
                                items = result.songs
                            ), SelectionCode.SEARCH_SONG
                        )
                    }
                }
            }
            if (result.albums.isNotEmpty()) {
                item {
                    val resultsTitle = R.string.album_results.format(screen.query)
                    MusicRowWidget(
                        title = R.string.albums.getStringRes(),
                        music = result.albums,
                        scrollState = resultScrollStates[2],
                        onClickItem = {
                            handler.onClickItem(it, SelectionCode.SEARCH_ALBUM)
                        }) {
                        handler.onClickViewAll(
                            ItemHolder(
                                info = resultsTitle.desc(),
                                items = result.albums
                            ), SelectionCode.SEARCH_ALBUM
                        )
                    }
                }
            }

            // The empty card depends on totalHits, not on the three lists. It is therefore shown
            // or hidden independently of which rows were drawn above it.
            if (result.totalHits == 0){
                item {
                    Card(Modifier.fillMaxSize()){
                        Text(R.string.music_search_empty.getStringRes(), Modifier.padding(16.dp))
                    }

                }
            }

        }
    }
}
