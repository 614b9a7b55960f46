/*
 * Holds an editable copy of a playlist's songs, seeded from another music manager's current info
 * and items and paged in track order 100 at a time through that manager's loadPage. Confirmed
 * removals are recorded in deletedSongs, and a collector started in init filters them out of every
 * later emission of the item list. Saving first pages in the rest of the playlist, with that
 * collector calling savePlaylist again on each update. The list goes to MusicHandler only once the
 * loaded count matches the expected total. Any edit marks the list dirty, so cancelling asks for
 * confirmation before leaving.
 */
package com.bradanix.core_kmm.barlink.util

import com.bradanix.core_kmm.CoreRes
import com.bradanix.core_kmm.barlink.data.CustomAlert
import com.bradanix.core_kmm.barlink.data.music.PagingArg
import com.bradanix.core_kmm.barlink.data.music.Playlist
import com.bradanix.core_kmm.barlink.data.music.Song
import com.bradanix.core_kmm.barlink.data.music.SortType
import com.bradanix.core_kmm.barlink.viewmodel.MusicHandler
import com.bradanix.core_kmm.shared.ui.ButtonStyles
import com.bradanix.core_kmm.shared.ui.DynamicButton
import com.bradanix.core_kmm.shared.ui.LoadingStatus
import com.bradanix.core_kmm.shared.util.logger
import dev.icerock.moko.resources.desc.ResourceFormattedStringDesc
import dev.icerock.moko.resources.desc.desc
import dev.icerock.moko.resources.format
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class PlaylistManager(songMgr: MusicManager<Playlist, Song>) :
    MusicManager<Playlist, Song>(
        ItemHolder(songMgr.info.value, songMgr.items.value),
        false,
        {},
        PagingArg(SortType.TRACK_ORDER, resultsPerPage = 100),
        songMgr.sortOption,
        loadPage = songMgr.loadPage
    ) {

    // Set by any edit and read only by cancelBtn, which uses it to decide whether to confirm
    // before going back.
    private var isDirty = false
    internal var isSaving = false
    // Songs whose removal the user confirmed, kept so that pages loaded later can be stripped of
    // them too.
    internal val deletedSongs = mutableSetOf<Song>()
    // Expected song count after removals: it starts at the playlist's own count and drops by one
    // per confirmed removal, so savePlaylist can tell when every remaining song is loaded.
    private var totalSongs = info.value.songCount

    init {
        // Keep removed songs out of newly loaded pages and resume a pending save
        scope.launch {
            _items.collectLatest {
                _items.value = it - deletedSongs
                if (isSaving)
                    savePlaylist()
            }
        }
    }

    val saveBtn = DynamicButton(
        CoreRes.strings.save.desc(),
        onClick = {
            savePlaylist()
        }
    )

    internal fun savePlaylist() {
        MusicHandler.updateIsLoading(LoadingStatus.Small)
        isSaving = true
        logger.d { "JS - savePlaylist origTotal: ${info.value.songCount}, newTotal: ${totalSongs}, itemCount: ${_items.value.size}, deleteCount: ${deletedSongs.size}" }
        // Example: with totalSongs 250 and 100 songs loaded, another page is requested, and the
        // collector calls back here on each update. Once the list holds 250 songs, isSaving is
        // cleared and the save is sent.
        if (totalSongs != items.value.size)
            nextPage(true)
        else {
            isSaving = false
            MusicHandler.savePlaylist(info.value, items.value)
        }
    }

    val totalSongsMsg: ResourceFormattedStringDesc
        get() = CoreRes.strings.totalSongs.format(totalSongs)

    fun updateSongList(songs: List<Song>) {
        isDirty = true
        _items.value = songs
    }

    fun removeSong(song: Song) {
        isDirty = true
        MusicHandler.sendAlert(CustomAlert.Default(
            title = CoreRes.strings.confirm_removal_title.desc(),
            desc = CoreRes.strings.confirm_removal_msg.format(song.title),
            confirm = DynamicButton(
                CoreRes.strings.confirm.desc(),
                onClick = {
                    deletedSongs.add(song)
                    totalSongs--
                    _items.value = _items.value - song
                }
            ),
            undo = DynamicButton(CoreRes.strings.cancel.desc(), style = ButtonStyles.Text)
        ))
    }

    val cancelBtn = DynamicButton(
        CoreRes.strings.cancel.desc(),
        style = ButtonStyles.Text,
        onClick = {
            if (isDirty) MusicHandler.sendAlert(
                CustomAlert.Default(
                    title = CoreRes.strings.dialogUnsavedChangesTitle.desc(),
                    desc = CoreRes.strings.dialogUnsavedChangesMessage.desc(),
                    confirm = DynamicButton(
                        CoreRes.strings.btn_continue.desc(),
                        onClick = { MusicHandler.onBackClick() }
                    ),
                    undo = DynamicButton(CoreRes.strings.cancel.desc(), style = ButtonStyles.Text)
                )
            )
            else {
                MusicHandler.onBackClick()
            }
        }
    )
}
