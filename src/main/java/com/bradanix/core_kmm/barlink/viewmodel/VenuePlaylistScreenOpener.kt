package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.barlink.data.music.PagingArg
import com.bradanix.core_kmm.barlink.data.music.VenuePlaylist
import com.bradanix.core_kmm.barlink.util.ItemHolder
import com.bradanix.core_kmm.barlink.util.MusicManager

private fun venuePlaylistScreenOpener(vp: VenuePlaylist) {
    // The venue playlist screen allows favorites but not sorting. Its loader fetches the playlist
    // by vp.id and gives null on failure.
    MusicHandler.navigate(
        MusicScreen.VenuePlaylistScreen(
            MusicManager(
                musicHolder = ItemHolder(vp),
                allowFavorites = true,
                onPlayClick = MusicHandler::onClickPlay,
                isSortable = false,
                allItemsLoader = { args: PagingArg ->
                    MusicHandler.processFailure(MusicHandler.musicRepo.getVenuePlaylist(vp.id)).dataOrNull
                },
            )
        )
    )
}
