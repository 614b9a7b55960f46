package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.barlink.iris.PlayerLocationClient
import kotlinx.coroutines.flow.collectLatest

suspend fun observeUserLocalRank(playerLocationClient: PlayerLocationClient) {
    // Suspends until the flow completes; each emitted rank overwrites the previous one.
    playerLocationClient.getUserLocalRank().collectLatest { newRank ->
        TriviaHandler._localRank.value = newRank
    }
}
