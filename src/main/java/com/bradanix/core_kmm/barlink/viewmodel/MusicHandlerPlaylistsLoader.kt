package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.barlink.data.music.Playlist

/**
 * Refreshes playlists through the shared single-metadata loader under the "playlists" key.
 */
internal suspend fun MusicHandler.playlistsLoader(particulars: List<Playlist>) {
    loadSingleMetadata("playlists")
}
