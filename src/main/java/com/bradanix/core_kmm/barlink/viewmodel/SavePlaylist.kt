package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.barlink.data.music.Playlist
import com.bradanix.core_kmm.barlink.data.music.Song

internal suspend fun MusicHandler.savePlaylist(
    playlist: Playlist,
    songs: List<Song>
) {
    processFailure(
        userMusicRepo.updatePlaylist(
            playlist.copy(songs = songs)
        )
    ).doSuccess {
        // Goes back first, so the refresh reaches the playlist screen now showing.
        onBackClick()
        (screen.value as? MusicScreen.UserPlaylistScreen)?.mgr?.refresh()
    }
}
