package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.barlink.data.music.MusicPlay

/**
 * Play clicks go straight to MusicHandler.onClickPlay with no extra handling.
 */
private fun playlistPlayClickReference(play: MusicPlay) = MusicHandler.onClickPlay(play)
