package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.barlink.data.music.Playlist

private suspend fun playlistDeleter(playlist: Playlist) {
    // Navigates back only after a successful delete; failures go through processFailure instead.
    MusicHandler.processFailure(MusicHandler.userMusicRepo.deletePlaylist(playlist.id)).doSuccess {
        MusicHandler.onBackClick()
    }
}
