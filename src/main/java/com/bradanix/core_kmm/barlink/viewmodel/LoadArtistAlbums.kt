package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.barlink.data.music.Artist
import com.bradanix.core_kmm.barlink.data.music.MusicType
import com.bradanix.core_kmm.barlink.data.music.PagingArg

/**
 * Same as loadArtistSongs but requests MusicType.Album; the result comes back via dataOrNull, so
 * it may be null.
 */
suspend fun MusicHandler.loadArtistAlbums(artist: Artist, arg: PagingArg) = processFailure(
    musicRepo.getFromArtist(artist.id, MusicType.Album, arg)
).dataOrNull
