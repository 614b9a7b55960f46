package com.bradanix.core_kmm.barlink.viewmodel

/**
 * Yields onClickPlay bound to this handler as a function value, not a call.
 */
val MusicHandler.artistPlayRef get() = ::onClickPlay
