package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.barlink.iris.PlayerLocationClient
import kotlinx.coroutines.flow.collectLatest

suspend fun TriviaHandler.collectScheduleChanges(
    playerLocationClient: PlayerLocationClient,
    scheduleId: Int
) {
    playerLocationClient.scheduleIdChange.collectLatest {
        // Trivia resets on each emitted schedule id that differs from the given one.
        if (scheduleId != it) {
            resetTrivia()
        }
    }
}
