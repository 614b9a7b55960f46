package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.barlink.data.music.MusicPlay
import com.bradanix.core_kmm.barlink.data.music.SelectionCode

internal suspend fun favoriteStatusUpdate(
    play: MusicPlay?,
    code: SelectionCode
) {
    // Passes true on every call; a null play is handed to the repository unchanged.
    MusicHandler.processFailure(MusicHandler.userMusicRepo.updateFavoriteStatus(play, true, code))
}
