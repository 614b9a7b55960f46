/*
 * Defines the trivia wire messages and how they map to app data. Each subclass fixes its own
 * IrisMessageType as a defaulted field, so building one in code needs no tag. Incoming join and
 * standing messages convert to GameJoined and GameStats through their to... methods, while
 * IrisAnswer converts answers in both directions. PlayerIrisClient and PlayerLocationClient decode
 * each frame into these types and act on only some of them.
 */
package com.bradanix.core_kmm.barlink.iris

import com.bradanix.core_kmm.barlink.data.Answer
import com.bradanix.core_kmm.barlink.data.AnswerOption
import com.bradanix.core_kmm.barlink.data.AnswerState
import com.bradanix.core_kmm.barlink.data.GameDetails
import com.bradanix.core_kmm.barlink.data.GameStats
import com.bradanix.core_kmm.barlink.data.PlayerGameStats
import com.bradanix.core_kmm.barlink.service.IrisMessageSerializer
import com.bradanix.core_kmm.barlink.util.NO_VALUE
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Trivia messages carried as the JSON body of iris frames. IrisMessageSerializer picks the subtype
 * from the "message.type" key, which each subtype also writes when it is sent.
 */
@Serializable(with = IrisMessageSerializer::class)
sealed class IrisMessage {
    /**
     * Every subclass overrides this with a defaulted constructor field, so a message built in code
     * serializes with its own tag.
     */
    abstract val type: IrisMessageType

    /** Join request, sent from the player's mailbox to the game server. */
    @Serializable
    data class ConnectToGame(
        val username: String,
        val locationId: Int,
        val tournamentPlayer: Boolean,
        @SerialName("message.type") override val type: IrisMessageType = IrisMessageType.PlayerConnectToGameServer,
    ) : IrisMessage()

    /** The game the player joined; the questions and answer key are encoded as in GameStarted. */
    @Serializable
    data class GameJoined(
        val gameName: String,
        val eventIndex: Int,
        val questionNumber: Int,
        val content: String,
        val correctIndex: String,
        val elapsedTime: Double,
        val upNextGames: String,
        val gameStarted: Boolean,
        val numPlayers: Int,
        val playersByScore: List<Int>,
        val answerHistory: List<IrisAnswer>,
        val scheduleId: Int,
        @SerialName("message.type") override val type: IrisMessageType = IrisMessageType.GameJoinedSuccessfully,
    ) : IrisMessage() {
        /**
         * The message carries no venue, so the caller passes the one it joined. content,
         * correctIndex and upNextGames are strings parsed by toQuestionList, toAnswerList and
         * toGameInfoList, and elapsedTime goes both into GameDetails and onto the top level.
         */
        fun toGameJoined(locationId: Int) = com.bradanix.core_kmm.barlink.data.GameJoined(
            nextGames = upNextGames.toGameInfoList(),
            gameDetails = GameDetails(
                name = gameName,
                locationId = locationId,
                eventIndex = eventIndex,
                questionNum = questionNumber,
                questionList = content.toQuestionList(),
                answerKey = correctIndex.toAnswerList(),
                elapsedTime = elapsedTime,
            ),
            elapsedTime = elapsedTime,
            gameStarted = gameStarted,
            numPlayers = numPlayers,
            playersByScore = playersByScore,
            answerHistory = answerHistory.map { it.toAnswer() },
            scheduleId = scheduleId,
        )
    }

    /** The join was refused; resultCode is a ServerResultCode id. */
    @Serializable
    data class FailedToJoin(
        val resultCode: Int,
        val nextGameTime: String = "",
        @SerialName("message.type") override val type: IrisMessageType = IrisMessageType.FailedToJoinGame,
    ) : IrisMessage()

    /**
     * Marks the start of a game and carries the same encoded question and answer key strings as
     * GameJoined, but no join data.
     */
    @Serializable
    data class GameStarted(
        val gameName: String,
        val eventIndex: Int,
        val questionNumber: Int,
        val content: String,
        val correctIndex: String,
        val elapsedTime: Double,
        @SerialName("message.type") override val type: IrisMessageType = IrisMessageType.GameStarted,
    ) : IrisMessage()

    /**
     * Carries the encoded questions string and the elapsed game time; PlayerIrisClient and
     * PlayerLocationClient both drop it in their else branch.
     */
    @Serializable
    data class ShowQuestion(
        val questions: String,
        val elapsedTime: Double,
        @SerialName("message.type") override val type: IrisMessageType = IrisMessageType.NetworkReceiveTVShowQuestion,
    ) : IrisMessage()

    /**
     * Has no fields besides its tag, so it decodes from a body that holds only "message.type".
     */
    @Serializable
    data class ShowAnswers(
        @SerialName("message.type") override val type: IrisMessageType = IrisMessageType.PlayersShowAnswers,
    ) : IrisMessage()

    /**
     * Carries the upcoming games as an encoded string, plus an endOfDay flag and the elapsed time.
     */
    @Serializable
    data class NextGamesSchedule(
        val endOfDay: Boolean,
        val upNextGames: String,
        val elapsedTime: Double,
        @SerialName("message.type") override val type: IrisMessageType = IrisMessageType.EndOfGameSchedule,
    ) : IrisMessage()

    /**
     * A tag-only message; PlayerIrisClient turns each one into a restartTrivia emission.
     */
    @Serializable
    data class PlayerRestartTrivia(
        @SerialName("message.type") override val type: IrisMessageType = IrisMessageType.PlayerRestartTrivia,
    ) : IrisMessage()

    /** The player's full answer list for the current event, sent to the game server. */
    @Serializable
    data class AnswerSubmitted(
        val eventIndex: Int,
        val answers: List<IrisAnswer>,
        @SerialName("message.type") override val type: IrisMessageType = IrisMessageType.IrisClientAnswerSubmitted,
    ) : IrisMessage()

    /** End-of-game standing of the player and the venue. */
    @Serializable
    data class ReceiveNationalData(
        val locationScore: Int,
        val locationRank: Int,
        val totalLocations: Int,
        val rank: Int,
        val totalPlayers: Int,
        val playerName: String,
        val totalScore: Int,
        val inTournament: Boolean,
        @SerialName("message.type") override val type: IrisMessageType = IrisMessageType.NetworkReceivePlayerAndLocationNationalData,
    ) : IrisMessage() {
        // Splits the flat fields into the venue's score, rank and count and a PlayerGameStats for
        // the player. The arguments are positional, so their order must match both constructors.
        fun toGameStats() = GameStats(
            locationScore, locationRank, totalLocations,
            PlayerGameStats(rank, totalPlayers, playerName, totalScore, inTournament),
        )
    }

    /** The player's rank at the venue. */
    @Serializable
    data class LocalRank(
        val rank: Int,
        @SerialName("message.type") override val type: IrisMessageType = IrisMessageType.NetworkReceivePlayerRankings,
    ) : IrisMessage()

    /**
     * Carries the venue's new schedule id, which PlayerLocationClient emits on scheduleIdChange.
     */
    @Serializable
    data class PlayerLocationScheduleChange(
        val scheduleId: Int,
        @SerialName("message.type") override val type: IrisMessageType = IrisMessageType.PlayerLocationScheduleChange,
    ) : IrisMessage()
}

/**
 * One answer on the wire. answer is Answer.answerIndex: for a correct answer the standard index
 * (A 0, C 1, D 2, B 3), else the option id, or -1 for no answer.
 */
@Serializable
data class IrisAnswer(
    val questionNum: Int,
    val score: Int,
    val answer: Int,
    val time: Int,
    val isCorrect: Boolean,
) {
    /**
     * Builds the wire form from an Answer, taking answerIndex as answer so that the encoding in
     * the class comment applies.
     */
    constructor(answer: Answer) : this(answer.questionNum, answer.score, answer.answerIndex, answer.time, answer.isCorrect)

    fun toAnswer(): Answer {
        // The two branches read answer differently. A correct answer indexes this fixed list: 3
        // gives B, 1 gives C, and an index outside 0 to 3 gives null. A wrong answer is looked up
        // as an option id.
        val selected = if (isCorrect) listOf(AnswerOption.A, AnswerOption.C, AnswerOption.D, AnswerOption.B).getOrNull(answer)
        else AnswerOption.getFromIdOpt(answer)
        // The no-answer check comes first, so an unanswered question is ENABLED whatever isCorrect
        // says.
        val state = when {
            answer == Int.NO_VALUE -> AnswerState.ENABLED
            isCorrect -> AnswerState.CORRECT
            else -> AnswerState.INCORRECT
        }
        return Answer(questionNum, score, selected, state, time, isCorrect)
    }
}
