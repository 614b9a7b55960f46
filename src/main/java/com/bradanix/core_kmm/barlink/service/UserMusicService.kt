/*
 * Declares a user's music operations: paging through favourite songs, checking or setting a song's
 * favourite flag, and creating, renaming, reading, adding songs to, updating and deleting
 * playlists. Every member suspends and returns Completed, and both song-list reads take a
 * PagingArg.
 */
package com.bradanix.core_kmm.barlink.service

import com.bradanix.core_kmm.barlink.data.music.PagingArg
import com.bradanix.core_kmm.barlink.data.music.Playlist
import com.bradanix.core_kmm.barlink.data.music.Song
import com.bradanix.core_kmm.shared.util.Completed

interface UserMusicService {
    suspend fun getFavorites(pagingArg: PagingArg): Completed<List<Song>>
    suspend fun getPlaylistList(): Completed<List<Playlist>>
    suspend fun updatePlaylistName(id: Int, name: String): Completed<String>
    suspend fun createPlaylist(name: String): Completed<Playlist>
    suspend fun getPlaylistDetails(id: Int, pagingArg: PagingArg): Completed<Playlist>
    suspend fun addToPlaylist(id: Int, songId: Int): Completed<Unit>
    suspend fun updatePlaylist(playlist: Playlist): Completed<Unit>
    suspend fun deletePlaylist(id: Int): Completed<Int>
    /**
     * isFavorite carries the wanted state, so callers pass the value to set instead of relying on
     * the current one.
     */
    suspend fun updateFavoriteStatus(songId: Int, isFavorite: Boolean): Completed<Unit>
    suspend fun checkFavoriteStatus(songId: Int): Completed<Boolean>
}
