package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.barlink.data.AnswerHistory
import com.bradanix.core_kmm.barlink.data.BaseLocation
import com.bradanix.core_kmm.barlink.iris.PlayerIrisClient
import com.bradanix.core_kmm.barlink.service.ServerResultCode
import com.bradanix.core_kmm.shared.service.BaseError
import com.bradanix.core_kmm.shared.util.dSafe
import com.bradanix.core_kmm.shared.util.logException
import com.bradanix.core_kmm.shared.util.logger
import com.bradanix.core_kmm.shared.util.orZero
import kotlinx.coroutines.flow.first

/**
 * Any exception thrown here is logged and resets trivia. A join failure reported by the server
 * instead shows an error and returns without a reset.
 */
internal suspend fun TriviaHandler.connectToGameBlock(
    playerClient: PlayerIrisClient,
    username: String,
    location: BaseLocation
) {
    runCatching {
        // Suspends until a game is joined and the join is not a late join, so a late join never
        // registers the client.
        joinState.first { joinState -> joinState.gameJoined != null && !joinState.isLateJoin }

        iris!!.registerClient(playerClient)

        // connectToGame is sent only after the client reports it is registered.
        playerClient.isRegistered.first { it }
        playerClient.connectToGame(
            username = username,
            location = location,
            tournamentPlayer = isPlayerInTournament
        )

        // TRIVIA_OFFLINE maps to DeviceOffline. Any other code, or an error that is not a
        // ResultError, maps to FailToJoinUser.
        val gameJoined = playerClient.gameJoined.first().onFailureWith {
            when (ServerResultCode.getFromId((it.error as? BaseError.ResultError)?.code)) {
                ServerResultCode.TRIVIA_OFFLINE -> showGameError(TriviaHandler.GameError.DeviceOffline)
                else -> showGameError(TriviaHandler.GameError.FailToJoinUser)
            }
        }.dataOrNull ?: return
        joinState.value = joinState.value.copy(
            joinStatus = if (isPlayerInTournament)
                TriviaHandler.JoinStatus.JoinedTournament
            else
                TriviaHandler.JoinStatus.Joined
        )
        setDeviceConnected(connected = true)
        onJoinGame(gameDetail = gameJoined.gameDetails)
        answerList = gameJoined.answerHistory

        logger dSafe {
            "JS - got new game data $gameJoined, \n" +
                "originalKey=${gameJoined.gameDetails.answerKey}\n" +
                "scrambledAnswerKey=${gameJoined.gameDetails.scrambledAnswerKey}"
        }

        // Only answers up to the last finished question are shown.
        answerHistory = gameJoined.answerHistory.take((engine.lastFinishedQuestion?.qIdx?.plus(1)).orZero())
            .mapIndexed { index, answer ->
                AnswerHistory(
                    question = gameJoined.gameDetails.questionList[index],
                    score = answer.score,
                    isCorrect = answer.isCorrect
                )
            }
        // Sums only the trimmed history. For example, a qIdx of 2 keeps 3 answers, and no finished
        // question keeps none. A negative sum shows as 0.
        _totalScore.value = answerHistory.sumOf { it.score }.coerceAtLeast(0)

        logger dSafe { "JS - joined answerHistory $answerHistory" }

        playGame(
            client = playerClient,
            gameDetails = gameJoined.gameDetails,
            scheduleId = gameJoined.scheduleId,
            locationId = location.id
        )
        getTournamentSchedule()
    }.logException("Exception in connecting to game: restarting trivia").onFailure {
        resetTrivia()
    }
}
