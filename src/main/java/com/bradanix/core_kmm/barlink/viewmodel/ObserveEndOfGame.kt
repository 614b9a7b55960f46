package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.barlink.iris.PlayerIrisClient
import com.bradanix.core_kmm.barlink.iris.ScheduleIrisClient
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update

suspend fun observeEndOfGame(playerClient: PlayerIrisClient, scheduleClient: ScheduleIrisClient) {
    // Nothing is written until both flows have emitted once; after that, each emission pairs with
    // the other flow's latest value.
    playerClient.getEndOfGameStats().combine(
        scheduleClient.getNextGamesSchedule()
    ) { endOfGameStats, nextGamesSchedule -> endOfGameStats to nextGamesSchedule }
        .collectLatest { (gameStats, gameSchedule) ->
            TriviaHandler._gameOverStatsState.update {
                // copy leaves every other game-over field as it was.
                it.copy(
                    localRank = gameStats.localRank,
                    globalRank = gameStats.globalRank,
                    endOfGameTime = gameStats.endOfGameCountdown,
                    nextGameStartTimeText = gameSchedule.nextGameCountdown
                )
            }
        }
}
