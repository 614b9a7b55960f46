package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.barlink.data.music.FeaturedPlaylist
import com.bradanix.core_kmm.barlink.data.music.MusicType
import com.bradanix.core_kmm.barlink.util.ItemHolder
import com.bradanix.core_kmm.barlink.util.MusicManager
import kotlinx.coroutines.CoroutineScope

class FeaturedPlaylistClickAction(private val fp: FeaturedPlaylist) : suspend (CoroutineScope) -> Unit {
	override suspend fun invoke(scope: CoroutineScope) {
		// Id 0 is treated as an album list: no indices, and a click opens the album. Any other id
		// lists songs with indices, and a click plays. Neither caches results, and the paging
		// argument is never passed to the repository.
		MusicHandler.navigate(
			MusicScreen.FeaturedPlaylistScreen(

				if (fp.id == 0) MusicManager(
					preloadedItems = ItemHolder(fp),
					showIndices = false,
					onClick = MusicHandler::onClickAlbum,
					cacheResults = false,
					loader = {
						MusicHandler.processFailure(
							MusicHandler.musicRepo.getFromFeaturedPlaylist(fp.id, MusicType.Album)
						).dataOrNull
					},
				) else MusicManager(
					preloadedItems = ItemHolder(fp),
					showIndices = true,
					onClick = MusicHandler::onClickPlay,
					cacheResults = false,
					loader = {
						MusicHandler.processFailure(
							MusicHandler.musicRepo.getFromFeaturedPlaylist(fp.id, MusicType.Song)
						).dataOrNull
					},
				)
			)
		)
	}
}
