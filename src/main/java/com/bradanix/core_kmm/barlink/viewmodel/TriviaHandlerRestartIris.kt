package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.barlink.iris.PlayerIrisClient
import kotlinx.coroutines.flow.collectLatest

suspend fun TriviaHandler.collectIrisRestartTrivia(playerClient: PlayerIrisClient) {
    // Each restart emission resets trivia, and the emitted value is ignored.
    playerClient.restartTrivia.collectLatest {
        resetTrivia()
    }
}
