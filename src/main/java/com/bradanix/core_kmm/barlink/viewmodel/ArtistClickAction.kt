package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.barlink.data.music.Artist
import com.bradanix.core_kmm.barlink.data.music.MusicType
import com.bradanix.core_kmm.barlink.data.music.PagingArg
import com.bradanix.core_kmm.barlink.data.music.SortOption
import com.bradanix.core_kmm.barlink.data.music.SortType
import com.bradanix.core_kmm.barlink.util.ArtistManager
import com.bradanix.core_kmm.barlink.util.ItemHolder
import com.bradanix.core_kmm.barlink.util.MusicManager
import kotlinx.coroutines.CoroutineScope

/**
 * Runs as a suspend callback that takes a scope; the scope is not used here.
 */
class ArtistClickAction(private val artist: Artist) : suspend (CoroutineScope) -> Unit {

	override suspend fun invoke(scope: CoroutineScope) {
		// A local alias for the MusicHandler object, used by every manager and the navigation
		// below.
		val myMusicHandler = MusicHandler
		// All three managers share the artist as their preloaded item and load by artist id,
		// passing the paging argument on. A loader yields null when the processed result has no
		// data.
		val artistManager = ArtistManager(
			musicManagerSong = MusicManager(
				preloadedItems = ItemHolder(artist),
				showIndices = true,
				onClick = myMusicHandler::onClickPlay,
				initialSortType = PagingArg(SortType.NETWORK_POPULARITY),
				sortOption = SortOption.Song,
				loader = {
					myMusicHandler.processFailure(
						myMusicHandler.musicRepo.getFromArtist(artist.id, MusicType.Song, it)
					).dataOrNull
				},
			),
			musicManagerAlbum = MusicManager(
				preloadedItems = ItemHolder(artist),
				showIndices = false,
				onClick = myMusicHandler::onClickAlbum,
				initialSortType = PagingArg(SortType.RELEASE_YEAR),
				sortOption = SortOption.Album,
				loader = {
					myMusicHandler.processFailure(
						myMusicHandler.musicRepo.getFromArtist(artist.id, MusicType.Album, it)
					).dataOrNull
				},
			),
			// The video manager is always built, but only handed on when videos are shown
			musicManagerVideo = MusicManager(
				preloadedItems = ItemHolder(artist),
				showIndices = false,
				onClick = myMusicHandler::onClickPlay,
				initialSortType = PagingArg(SortType.NETWORK_POPULARITY),
				sortOption = SortOption.Video,
				loader = {
					myMusicHandler.processFailure(
						myMusicHandler.musicRepo.getFromArtist(artist.id, MusicType.Video, it)
					).dataOrNull
				},
			).takeIf { myMusicHandler.showVideos },
		)

		// Navigation happens only after every manager is built, so the screen receives them all at
		// once.
		myMusicHandler.navigate(MusicScreen.ArtistScreen(artistManager))
	}
}
