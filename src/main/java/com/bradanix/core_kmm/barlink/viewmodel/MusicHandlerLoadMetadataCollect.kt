package com.bradanix.core_kmm.barlink.viewmodel

import kotlinx.coroutines.flow.collectLatest

private suspend fun MusicHandler.loadMetadataCollect() {
    // Suspends until the repository flow completes, copying every emission into _metadata.
    musicRepo.loadMetadata().collectLatest {
        _metadata.value = it
    }
}
