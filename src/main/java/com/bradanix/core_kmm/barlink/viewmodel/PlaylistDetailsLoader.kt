package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.barlink.data.music.PagingArg
import com.bradanix.core_kmm.barlink.data.music.Playlist
import com.bradanix.core_kmm.barlink.data.music.Song
import com.bradanix.core_kmm.barlink.util.ItemHolder

/**
 * Gives null when the request fails, after processFailure has seen the failure; success yields the
 * playlist with its songs.
 */
private suspend fun playlistDetailsLoader(playlist: Playlist, arg: PagingArg): ItemHolder<Playlist, Song>? =
    MusicHandler.processFailure(MusicHandler.userMusicRepo.getPlaylistDetails(playlist.id, arg)).dataOrNull
