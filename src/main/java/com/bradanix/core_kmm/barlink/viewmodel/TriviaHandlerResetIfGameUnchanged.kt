package com.bradanix.core_kmm.barlink.viewmodel

import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.seconds

// Resets trivia when the current event has not moved on after ten seconds, or the game is gone
suspend fun TriviaHandler.resetIfGameUnchanged() {
    // Read before the delay so the later comparison shows whether the event moved on.
    val gameIdToCheck = currGame?.eventIndex
    delay(10.seconds)
    if (currGame != null) {
        if (currGame?.eventIndex == gameIdToCheck) {
            resetTrivia()
        }
    } else {
        resetTrivia()
    }
}
