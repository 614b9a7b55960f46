package com.bradanix.core_kmm.barlink.viewmodel

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest

//region ——— PlayGameCollector ———
internal class PlayGameCollector(
    private val newGameJobs: MutableList<Job>
) {
    suspend fun collect() {
        // collectLatest cancels a still-running handler block when a newer state arrives.
        TriviaHandler.engine.currState.collectLatest { state ->
            PlayGameStateHandler(newGameJobs).handle(state)
        }
    }
}
//endregion
