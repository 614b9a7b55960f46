package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.barlink.data.GameDetails
import com.bradanix.core_kmm.shared.util.dSafe
import com.bradanix.core_kmm.shared.util.logger
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

//region ——— PlayGameDetailsHandler ———
internal class PlayGameDetailsHandler(
    private val newGameJobs: MutableList<Job>
) {
    fun handle(details: GameDetails) {
        dSafe { logger.debug { "JS - new game has started $details" } }

        // Joining happens synchronously, before the delayed schedule fetch is launched.
        TriviaHandler.onJoinGame(details)

        // The job is recorded in newGameJobs; the schedule refresh runs 20 seconds later.
        newGameJobs += TriviaHandler.scope.launch {
            PlayGameJoinDelay().invoke()
        }
    }
}
//endregion
