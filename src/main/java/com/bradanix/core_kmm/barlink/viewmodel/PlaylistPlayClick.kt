package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.barlink.data.music.MusicPlay

/**
 * Adapts the given handler's onClickPlay into a plain callback.
 */
class PlaylistPlayClick(private val handler: MusicHandler) : (MusicPlay) -> Unit {
	override fun invoke(p1: MusicPlay) {
		handler.onClickPlay(p1)
	}

}
