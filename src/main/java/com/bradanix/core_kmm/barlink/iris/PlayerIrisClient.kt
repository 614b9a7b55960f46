/*
 * Runs the player's trivia session over one iris client. connectToGame records the venue, clears
 * the last result and sends the join. Replies arrive in onMessage, are decoded to IrisMessage and
 * published on gameJoined, endOfGameStats or restartTrivia. setEventIndex must be called before
 * submitAnswer so the answers go out tagged with the right event. Other message types, and all
 * events and errors, are only logged.
 */
package com.bradanix.core_kmm.barlink.iris

import com.bradanix.core_kmm.barlink.data.Answer
import com.bradanix.core_kmm.barlink.data.BaseLocation
import com.bradanix.core_kmm.barlink.data.GameJoined
import com.bradanix.core_kmm.barlink.data.GameStats
import com.bradanix.core_kmm.iris.Error
import com.bradanix.core_kmm.iris.IrisClientBase
import com.bradanix.core_kmm.iris.Message
import com.bradanix.core_kmm.iris.logger
import com.bradanix.core_kmm.shared.service.BaseError
import com.bradanix.core_kmm.shared.service.myJson
import com.bradanix.core_kmm.shared.util.BaseFailure
import com.bradanix.core_kmm.shared.util.Completed
import com.bradanix.core_kmm.shared.util.MyMutableSharedFlow
import com.bradanix.core_kmm.shared.util.Success
import com.bradanix.core_kmm.shared.util.logException
import com.bradanix.core_kmm.shared.util.tryEmit
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The player's own mailbox: sends the join request and the answers to the game server, and
 * receives the join result, the end-of-game stats and restarts.
 */
class PlayerIrisClient(
    val creds: IrisClientCreds.PlayerSingle
) : IrisClientBase(creds.name, creds.clientType, creds.groupType, creds.username, creds.password) {

    /**
     * Prefixes each debug log line with the client's name.
     */
    private val tag = creds.name
    /** Venue of the last join; it seeds the answer shuffle of the joined game. */
    private var locationId = 0
    /**
     * Sent with every AnswerSubmitted; it stays 0 until setEventIndex is called.
     */
    private var eventIndex = 0

    /**
     * Replays the last join result, so a reply that comes before the caller collects is kept;
     * each connectToGame clears it.
     */
    private val _gameJoined: MutableSharedFlow<Completed<GameJoined>> = MyMutableSharedFlow(replay = 1)
    val gameJoined: SharedFlow<Completed<GameJoined>> = _gameJoined.asSharedFlow()

    private val _restartTrivia: MutableSharedFlow<Unit> = MyMutableSharedFlow()
    val restartTrivia: SharedFlow<Unit> = _restartTrivia.asSharedFlow()

    /**
     * Holds the latest end-of-game standing. It is null until the first ReceiveNationalData
     * arrives, and a new join does not clear it.
     */
    private val _endOfGameStats = MutableStateFlow<GameStats?>(null)
    val endOfGameStats: StateFlow<GameStats?> = _endOfGameStats.asStateFlow()

    /**
     * The opt-in is needed for resetReplayCache.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    fun connectToGame(username: String, location: BaseLocation, tournamentPlayer: Boolean) {
        locationId = location.id
        // Clearing before the send means a reply to this join cannot be wiped, and a result from
        // an earlier join is not replayed to new collectors.
        _gameJoined.resetReplayCache()
        send(GAME_SERVER, IrisMessage.ConnectToGame(username, location.id, tournamentPlayer))
    }

    fun setEventIndex(eventIndex: Int) {
        this.eventIndex = eventIndex
    }

    /**
     * Sends the whole list, each answer converted through IrisAnswer(answer).
     */
    fun submitAnswer(answers: List<Answer>) {
        send(GAME_SERVER, IrisMessage.AnswerSubmitted(eventIndex, answers.map { IrisAnswer(it) }))
    }

    override fun onRegistered() {
        // Only the logging is wrapped, so a logger failure goes to logException instead of leaving
        // the callback.
        runCatching { logger.d { "$tag - registered" } }.logException("dSafe")
    }

    override fun onDeregistered() {
        runCatching { logger.d { "$tag - deregistered" } }.logException("dSafe")
    }

    override fun onMessage(message: Message?) {
        runCatching { logger.d { "$tag - onMessage: $message" } }.logException("dSafe")
        // A null message or body returns before anything is emitted. A join reply becomes a
        // Success built with the stored locationId, and a refusal becomes a BaseFailure with its
        // resultCode, so each join yields one Completed on gameJoined.
        when (val typedMessage = message?.bodyAsString?.let { myJson.decodeFromString<IrisMessage>(it) } ?: return) {
            is IrisMessage.GameJoined -> _gameJoined.tryEmit(Success(typedMessage.toGameJoined(locationId)))
            is IrisMessage.FailedToJoin -> _gameJoined.tryEmit(BaseFailure(BaseError.ResultError(typedMessage.resultCode)))
            is IrisMessage.ReceiveNationalData -> _endOfGameStats.value = typedMessage.toGameStats()
            is IrisMessage.PlayerRestartTrivia -> _restartTrivia.tryEmit()
            else -> return
        }
    }

    override fun onEvent(message: Message?) {
        runCatching { logger.d { "$tag - onEvent: $message" } }.logException("dSafe")
    }

    override fun onError(error: Error?) {
        runCatching { logger.d { "$tag - onError: $error" } }.logException("dSafe")
    }

    companion object {
        /** Mailbox of the trivia game server, resolved by name. */
        const val GAME_SERVER = "tv.gameserver.trivia6"
    }
}
