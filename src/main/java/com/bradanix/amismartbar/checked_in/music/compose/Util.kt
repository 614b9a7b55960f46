/*
 * Gives music items a clip shape by kind, and builds a lazy list state tied to an ItemManager. The
 * list state starts at the holder's saved first visible index and writes that index back as the
 * user scrolls. atPageBottom supplies a derived flag, and when it turns true a LaunchedEffect
 * calls nextPage.
 */
package com.bradanix.amismartbar.checked_in.music.compose

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp

import com.bradanix.core_kmm.barlink.data.music.Album
import com.bradanix.core_kmm.barlink.data.music.Artist
import com.bradanix.core_kmm.barlink.data.music.FeaturedPlaylist
import com.bradanix.core_kmm.barlink.data.music.Music
import com.bradanix.core_kmm.barlink.data.music.MusicResult
import com.bradanix.core_kmm.barlink.data.music.Playlist
import com.bradanix.core_kmm.barlink.data.music.Song
import com.bradanix.core_kmm.barlink.data.music.VenuePlaylist
import com.bradanix.core_kmm.barlink.data.music.Video
import com.bradanix.core_kmm.barlink.util.ItemManager

/**
 * The when has no else branch, so a new Music subtype must be given a shape here before the code
 * compiles.
 */
@Composable
fun Music.getClipShape(): RoundedCornerShape =
        when (this) {
            is Video,
            is Song,
            is Album,
            is FeaturedPlaylist,
            is Playlist,
            is MusicResult -> RoundedCornerShape(12.dp)
            is Artist, is VenuePlaylist -> CircleShape
        }

@Composable
fun ItemManager<*, *>.rememberListAndLoadAtBottom(): LazyListState {
    val listState = rememberLazyListState(holder.firstVisibleIndex)
    val endOfListReached by remember { atPageBottom(listState) }
    // Keyed on the flag, so nextPage runs once each time the flag turns from false to true, not on
    // every recomposition.
    LaunchedEffect(endOfListReached) {
        if (endOfListReached) {
            nextPage()
        }
    }
    val visibleItemIndex = remember { derivedStateOf { listState.firstVisibleItemIndex } }
    val firstVisibleIndex = visibleItemIndex.value
    // Saving each new index lets the next call restore the scroll position.
    LaunchedEffect(firstVisibleIndex) {
        holder.firstVisibleIndex = firstVisibleIndex
    }
    return listState
}

// True once the last visible item reaches the final page of the list.
fun atPageBottom(listState: LazyListState): State<Boolean> {
    return derivedStateOf {
        val lastItem = listState.layoutInfo.visibleItemsInfo.lastOrNull()

        // With 20 items and 5 visible, this is true once the last visible index reaches 15; an
        // empty layout gives false.
        lastItem != null &&
                lastItem.index >= maxOf(1, listState.layoutInfo.totalItemsCount - listState.layoutInfo.visibleItemsInfo.size)
    }
}
