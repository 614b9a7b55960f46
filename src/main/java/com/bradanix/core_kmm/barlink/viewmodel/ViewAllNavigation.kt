package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.barlink.data.music.ListMetadata
import com.bradanix.core_kmm.barlink.data.music.Music
import com.bradanix.core_kmm.barlink.data.music.Playlist
import com.bradanix.core_kmm.barlink.data.music.SelectionCode
import com.bradanix.core_kmm.barlink.data.music.Song
import com.bradanix.core_kmm.barlink.util.ItemHolder
import com.bradanix.core_kmm.barlink.util.MusicManager
import com.bradanix.core_kmm.shared.util.emptyStringDesc
import dev.icerock.moko.resources.desc.StringDesc
import dev.icerock.moko.resources.desc.desc

/**
 * Opens the full list for a section. A list of playlists opens the user's own playlists, and
 * anything else opens a read-only view-all screen.
 */
fun MusicHandler.viewAll(
    code: SelectionCode,
    itemHolder: ItemHolder<out Any>
) {
    selectionCode = code
    // Only the first item decides the screen type. An empty list falls through to the view-all
    // branch.
    val screen: MusicScreen =
        when (itemHolder.items.firstOrNull()) {
            is Playlist -> MusicScreen.UserPlaylistListScreen(this.userMusicRepo.getPlaylistList())
            else -> {
                // Turns info into a StringDesc title. Info of any other type gets an empty title.
                val holder = ItemHolder<Any>(
                    info = when (val info = itemHolder.info) {
                        is StringDesc -> info
                        is Music -> info.title.desc()
                        is ListMetadata -> info.displayTitle.desc()
                        else -> emptyStringDesc
                    },
                    itemHolder.items
                )
                // Items are shown as songs only when the first item is a Song. Ranking is on only
                // for ranked ListMetadata.
                MusicScreen.ViewAllScreen(
                    MusicManager(
                        holder,
                        itemHolder.items.firstOrNull() is Song,
                        selectionCode = this::selectionScreen,
                        isEditable = false,
                        searchItems = { query -> holder.searchItems(query) }
                    ),
                    isRanked = (itemHolder.info as? ListMetadata)?.isRanked == true
                )
            }
        }
    navigate(screen)
}
