/*
 * Renders one row of a lazy playlist list. It casts the item at the index to Playlist, draws a
 * divider above every row except the first, and hands PlaylistItem a click action.
 */
package com.bradanix.amismartbar.util.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.bradanix.amismartbar.checked_in.music.compose.PlaylistItem
import com.bradanix.core_kmm.barlink.data.CustomAlert
import com.bradanix.core_kmm.barlink.data.music.Playlist

class PlaylistItemsContent(
    private val items: List<Any?>,
    private val alert: CustomAlert.PlaylistAlert
) {
    @Composable
    operator fun LazyItemScope.invoke(i: Int) {
        val playlist = items[i] as Playlist
        if (i != 0) HorizontalDivider()
        // Keyed on alert and playlist, so recompositions reuse the same action until either one
        // changes.
        val onClick = remember(alert, playlist) { PlaylistClickAction(alert, playlist) }
        PlaylistItem(playlist, onClick)
    }
}
