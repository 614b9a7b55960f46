/*
 * Handles messages from an Iris connection for a player's schedule and turns them into app data.
 * Each message body is decoded from JSON as an IrisMessage. A next-games schedule replaces the
 * value held in a StateFlow, which stays null until the first one arrives. Game-started and
 * show-question messages are emitted with tryEmit to shared flows. Every log call is wrapped in
 * runCatching, so a failing logger is reported through logException and does not interrupt the
 * handlers.
 */
package com.bradanix.core_kmm.barlink.iris

import com.bradanix.core_kmm.barlink.data.GameDetails
import com.bradanix.core_kmm.barlink.data.NextGamesSchedule
import com.bradanix.core_kmm.barlink.data.ShowQuestion
import com.bradanix.core_kmm.iris.Error
import com.bradanix.core_kmm.iris.IrisClientBase
import com.bradanix.core_kmm.iris.Message
import com.bradanix.core_kmm.iris.getLogger
import com.bradanix.core_kmm.shared.service.myJson
import com.bradanix.core_kmm.shared.util.BaseLocaleHandler
import com.bradanix.core_kmm.shared.util.DateFormatType
import com.bradanix.core_kmm.shared.util.MyMutableSharedFlow
import com.bradanix.core_kmm.shared.util.logException
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.serialization.decodeFromString

/**
 * The creds supply the base client's name, types and login, and locationId is copied into every
 * GameDetails this client emits.
 */
class ScheduleIrisClient(
	val creds: IrisClientCreds.PlayerSchedule,
	val locationId: Int,
) : IrisClientBase(creds.name, creds.clientType, creds.groupType, creds.username, creds.password) {

	private val tag: String = creds.name

	/**
	 * Emitted from onMessage with tryEmit, which never suspends the message callback.
	 */
	private val _gameDetails: MutableSharedFlow<GameDetails> = MyMutableSharedFlow()
	val gameDetails: SharedFlow<GameDetails> = _gameDetails.asSharedFlow()

	private val _showQuestion: MutableSharedFlow<ShowQuestion> = MyMutableSharedFlow()
	val showQuestion: SharedFlow<ShowQuestion> = _showQuestion.asSharedFlow()

	/**
	 * Holds only the latest schedule, so a new collector gets the current value at once, or null
	 * if none has arrived.
	 */
	private val _nextGamesSchedule: MutableStateFlow<NextGamesSchedule?> = MutableStateFlow(null)
	val nextGamesSchedule: StateFlow<NextGamesSchedule?> = _nextGamesSchedule.asStateFlow()

	override fun onRegistered() { val logger = getLogger(); runCatching { logger.d { "$tag - registered" } }.logException("dSafe") }
	override fun onDeregistered() { val logger = getLogger(); runCatching { logger.d { "$tag - deregistered" } }.logException("dSafe") }

	override fun onMessage(message: Message?) {
		val logger = getLogger()
		runCatching { logger.d { "$tag - onMessage: $message" } }.logException("dSafe")
		val timeLogger = getLogger()
		runCatching {
			// Logs the current time formatted for the BarLinkFromServer date type.
			timeLogger.d { "$tag - onMessage: time=${BaseLocaleHandler.nowForType(DateFormatType.BarLinkFromServer)}" }
		}.logException("dSafe")
		// A null message or body returns here, after both log lines have run.
		val m = message?.bodyAsString ?: return
		// A body that fails to decode as IrisMessage throws out of onMessage, so none of the flows
		// are updated.
		val irisMessage = myJson.decodeFromString<IrisMessage>(m)
		when (irisMessage) {
			is IrisMessage.NextGamesSchedule -> {
				_nextGamesSchedule.value = NextGamesSchedule(
					endOfDay = irisMessage.endOfDay,
					nextGames = irisMessage.upNextGames.toGameInfoList(),
					elapsedTime = irisMessage.elapsedTime,
				)
			}
			is IrisMessage.GameStarted -> {
				// The questionList is numbered from 1 by toQuestionList, and answerKey is parsed
				// from correctIndex.
				_gameDetails.tryEmit(
					GameDetails(
						name = irisMessage.gameName,
						locationId = locationId,
						eventIndex = irisMessage.eventIndex,
						questionNum = irisMessage.questionNumber,
						questionList = irisMessage.content.toQuestionList(),
						answerKey = irisMessage.correctIndex.toAnswerList(),
						elapsedTime = irisMessage.elapsedTime,
					)
				)
			}
			is IrisMessage.ShowQuestion -> {
				// Format: "<questionId>|<questionNumber>:<answer ids separated by |>"
				val parts = irisMessage.questions.split(":")
				// For "42|3:1|4", parts is ["42|3", "1|4"], so questionId is 42, questionNum
				// becomes the zero-based 2, and the answers come from "1|4".
				val idAndNumber = parts[0].split("|")
				_showQuestion.tryEmit(ShowQuestion(
					questionId = idAndNumber[0].toInt(),
					questionNum = idAndNumber[1].toInt() - 1,
					answers = parts[1].toAnswerList(),
					elapsedTime = irisMessage.elapsedTime,
				))
			}
			is IrisMessage.ShowAnswers -> { }
			else -> { }
		}
	}

	override fun onEvent(message: Message?) { val logger = getLogger(); runCatching { logger.d { "$tag - onEvent: $message" } }.logException("dSafe") }
	override fun onError(error: Error?) { val logger = getLogger(); runCatching { logger.d { "$tag - onError: $error" } }.logException("dSafe") }
}
