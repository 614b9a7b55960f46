package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.barlink.iris.PlayerAllClient
import kotlinx.coroutines.flow.collectLatest

suspend fun TriviaHandler.collectAllRestartTrivia(playerAllClient: PlayerAllClient) {
    // Each restart emission resets trivia, whatever value it carries.
    playerAllClient.restartTrivia.collectLatest {
        resetTrivia()
    }
}
