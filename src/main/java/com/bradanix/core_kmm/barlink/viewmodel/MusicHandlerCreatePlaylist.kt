package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.barlink.data.music.MusicPlay

internal suspend fun MusicHandler.createPlaylist(playlistName: String, particulars: MusicPlay?) {
    userMusicRepo.createPlaylist(playlistName).processFailure()
            .doSuccess { result ->
                particulars?.let {
                    // Runs only when creation succeeds, adding the optional item under the new
                    // playlist's id.
                    addToPlaylist(result.id, particulars, selectionCode)
                }
            }
}
