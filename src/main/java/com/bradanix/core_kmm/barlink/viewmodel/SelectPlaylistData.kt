/*
 * Pairs offered playlists with a callback taking the selected playlist.
 */
package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.barlink.data.music.Playlist

class SelectPlaylistData(val playlists: List<Playlist>, val onClickPlaylist: (Playlist) -> Unit)
