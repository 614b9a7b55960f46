package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.shared.util.falseOrNull

internal suspend fun monitorIrisConnection() {
    // When iris is null, connect() is skipped and the receiver is null.
    if (TriviaHandler.iris?.connect().falseOrNull()) {
        // Cleared so later calls skip connect() until a new iris is assigned.
        TriviaHandler.iris = null
        TriviaHandler.showGameError(TriviaHandler.GameError.Disconnected)
    }
}
