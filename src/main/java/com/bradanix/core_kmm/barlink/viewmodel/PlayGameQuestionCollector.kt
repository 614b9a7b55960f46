package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.barlink.iris.ScheduleIrisClient
import kotlinx.coroutines.flow.collectLatest

//region ——— PlayGameQuestionCollector ———
internal class PlayGameQuestionCollector(
    private val scheduleClient: ScheduleIrisClient
) {
    suspend fun collect() {
        // Every emitted question triggers a resync; no filtering or deduplication happens here.
        scheduleClient.showQuestion.collectLatest { question ->
            PlayGameQuestionHandler().handle(question)
        }
    }
}
//endregion
