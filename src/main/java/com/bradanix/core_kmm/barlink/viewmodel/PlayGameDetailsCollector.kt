package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.barlink.iris.ScheduleIrisClient
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

//region ——— PlayGameDetailsCollector ———
internal class PlayGameDetailsCollector(
    private val scheduleClient: ScheduleIrisClient,
    private val newGameJobs: MutableList<Job>
) {
    suspend fun collect() {
        // Jobs launched by the handler belong to TriviaHandler.scope, so a newer details value
        // does not cancel them.
        scheduleClient.gameDetails
            // Ignore null details
            .filterNotNull()
            .collectLatest { details ->
                PlayGameDetailsHandler(newGameJobs).handle(details)
            }
    }
}
//endregion
