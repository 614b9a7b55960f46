/*
 * Shows a full-screen column with a dimmed header row holding the playlist title, above a lazily
 * scrolled list in which each Playlist is drawn by PlaylistItem. Tapping a row passes that row's
 * Playlist to onClickItem. From the caller's padding, only the bottom value is used, as list
 * content padding so the last row can scroll clear of that inset.
 */
package com.bradanix.amismartbar.checked_in.music.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.bradanix.amismartbar.R
import com.bradanix.core_kmm.barlink.data.music.Playlist
import com.bradanix.core_kmm.shared.ui.getStringRes
import com.bradanix.core_kmm.shared.ui.xsp

/**
 * Top, start and end values of padding are ignored here.
 */
@Composable
fun PlaylistListScreen(playlistList: List<Playlist>, padding: PaddingValues, onClickItem: (Playlist) -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // header title
        Row(
            modifier = Modifier
                .background(Color.Black.copy(.3f))
                .padding(horizontal = 16.dp, vertical = 20.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(text = getStringRes(R.string.playlist_title), color = Color.White, fontSize = 16.xsp, fontWeight = FontWeight.Medium)
        }
        // Content padding scrolls with the rows, unlike a modifier padding, so the 8dp top gap and
        // bottom inset appear only at the list ends.
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            contentPadding = PaddingValues(start = 0.dp, top = 8.dp, end = 0.dp, bottom = padding.calculateBottomPadding()),
            reverseLayout = false
        ) {
            // With no key given, rows are tracked by position; an empty list leaves only the
            // header.
            items(playlistList) { playlist ->
                PlaylistItem(playlist) {
                    // The lambda captures this row's playlist, so each tap reports its own item.
                    onClickItem(playlist)
                }
            }
        }
    }
}
