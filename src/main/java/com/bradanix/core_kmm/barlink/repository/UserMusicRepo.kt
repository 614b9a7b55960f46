/*
 * Declares the suspend operations for a user's playlists and favourite songs, each reporting its
 * outcome through Completed. Playlists reach callers in two ways: loadPlaylistList refreshes the
 * playlistList StateFlow, while getPlaylistDetails and getFavorites return a page of songs
 * directly, chosen by a PagingArg.
 */
package com.bradanix.core_kmm.barlink.repository

import com.bradanix.core_kmm.barlink.data.music.MusicPlay
import com.bradanix.core_kmm.barlink.data.music.PagingArg
import com.bradanix.core_kmm.barlink.data.music.Playlist
import com.bradanix.core_kmm.barlink.data.music.SelectionCode
import com.bradanix.core_kmm.barlink.data.music.Song
import com.bradanix.core_kmm.barlink.util.ItemHolder
import com.bradanix.core_kmm.shared.util.Completed
import kotlinx.coroutines.flow.StateFlow

interface UserMusicRepo {

    /**
     * Only success or failure is reported; the playlists themselves are read from playlistList.
     */
    suspend fun loadPlaylistList(): Completed<Unit>
    val playlistList: StateFlow<List<Playlist>>

    /**
     * Favourites come back as a List<Song> for the page that pagingArg selects, not as observable
     * state like playlistList.
     */
    suspend fun getFavorites(pagingArg: PagingArg): Completed<List<Song>>

    suspend fun checkFavoriteStatus(id: Int): Completed<Boolean>

    suspend fun addToPlaylist(id: Int,
                              song: MusicPlay,
                              selectionCode: SelectionCode): Completed<Unit>

    suspend fun createPlaylist(name: String): Completed<Playlist>

    suspend fun updatePlaylist(playlist: Playlist): Completed<Unit>

    suspend fun updatePlaylistName(id: Int, name: String): Completed<String>

    /**
     * Takes the whole MusicPlay instead of an id, plus the same SelectionCode argument that
     * addToPlaylist takes.
     */
    suspend fun updateFavoriteStatus(play: MusicPlay,
                                     isFavorite: Boolean,
                                    selectionCode: SelectionCode): Completed<Unit>

    suspend fun getPlaylistDetails(id: Int,
                                   pagingArg: PagingArg): Completed<ItemHolder<Playlist, Song>>

    suspend fun deletePlaylist(id: Int): Completed<Int>
}
