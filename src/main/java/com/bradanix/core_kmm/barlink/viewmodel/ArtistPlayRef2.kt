package com.bradanix.core_kmm.barlink.viewmodel

/**
 * Yields the same target as artistPlayRef: onClickPlay bound to this handler.
 */
val MusicHandler.artistPlayRef2 get() = ::onClickPlay
