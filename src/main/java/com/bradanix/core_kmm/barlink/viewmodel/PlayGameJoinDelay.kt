package com.bradanix.core_kmm.barlink.viewmodel

import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.seconds

//region ——— PlayGameJoinDelay ———
internal class PlayGameJoinDelay {
    suspend operator fun invoke() {
        // The schedule is fetched only after the full 20-second wait.
        delay(20.seconds)
        TriviaHandler.getTournamentSchedule()
    }
}
//endregion
