package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.barlink.data.music.MusicPlay
import com.bradanix.core_kmm.barlink.data.music.SelectionCode

internal suspend fun MusicHandler.addToPlaylist(playlistId: Int, particulars: MusicPlay, selectionCode: SelectionCode) {
    // Failures go through processFailure; nothing is returned, so callers cannot see whether
    // adding worked.
    userMusicRepo.addToPlaylist(playlistId, particulars, selectionCode).processFailure()
}
