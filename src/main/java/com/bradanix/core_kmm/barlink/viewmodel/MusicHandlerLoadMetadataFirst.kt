package com.bradanix.core_kmm.barlink.viewmodel

import kotlinx.coroutines.flow.first

internal suspend fun MusicHandler.loadMetadataFirst() {
    // Suspends until isLoaded accepts a _metadata value; that value itself is discarded.
    _metadata.first { isLoaded(it) }
}
