package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.barlink.data.music.Artist
import com.bradanix.core_kmm.barlink.data.music.MusicType
import com.bradanix.core_kmm.barlink.data.music.PagingArg

/**
 * Requests only songs for the artist; the result goes through processFailure and comes back via
 * dataOrNull.
 */
suspend fun MusicHandler.loadArtistSongs(artist: Artist, arg: PagingArg) = processFailure(
    musicRepo.getFromArtist(artist.id, MusicType.Song, arg)
).dataOrNull
