package com.bradanix.core_kmm.barlink.viewmodel

internal suspend fun playlistRename(id: Int, name: String) {
    // The shown name changes only after the repository reports success, so a failed rename leaves
    // it as it was.
    MusicHandler.processFailure(MusicHandler.userMusicRepo.updatePlaylistName(id, name)).doSuccess {
        playlistNameInfoUpdate(name)
    }
}
