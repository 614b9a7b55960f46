package com.bradanix.core_kmm.barlink.viewmodel

/**
 * Yields onClickAlbum bound to this handler as a function value, not a call.
 */
val MusicHandler.artistAlbumRef get() = ::onClickAlbum
