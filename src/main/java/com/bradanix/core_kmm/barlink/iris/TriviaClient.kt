/*
 * Holds helpers for the trivia Iris messages. A send extension JSON-encodes a value and hands the
 * bytes to the client. Three parsers split pipe-separated strings into GameInfo, Question and
 * AnswerOption lists, and ScheduleIrisClient uses them to build its data.
 */
package com.bradanix.core_kmm.barlink.iris

import com.bradanix.core_kmm.barlink.data.AnswerOption
import com.bradanix.core_kmm.barlink.data.GameInfo
import com.bradanix.core_kmm.barlink.data.Question
import com.bradanix.core_kmm.iris.IIrisClient
import com.bradanix.core_kmm.iris.getLogger
import com.bradanix.core_kmm.shared.service.myJson
import com.bradanix.core_kmm.shared.util.logException
import io.ktor.utils.io.core.toByteArray
import kotlinx.serialization.encodeToString

/**
 * Serializes [message] as JSON and sends it as UTF-8 bytes under [name].
 */
inline fun <reified T> IIrisClient.send(name: String?, message: T) {
	val logger = getLogger()
	runCatching { logger.d { "sendExt:  IN - name=$name, message: $message" } }.logException("dSafe")
	// Because T is reified, the serializer is chosen from the caller's static type.
	val bytes = myJson.encodeToString(message).toByteArray(Charsets.UTF_8)
	send(name, bytes)
	val outLogger = getLogger()
	runCatching { outLogger.d { "sendExt:  OUT" } }.logException("dSafe")
}

/**
 * "Trivia~8:00|Music~9:00" gives two GameInfo entries, and a record with no "~" throws on ss[1].
 */
internal fun String.toGameInfoList(): List<GameInfo> = split("|").map { s ->
	val ss = s.split("~")
	GameInfo(
		name = ss[0],
		startTimeString = ss[1],
	)
}

/**
 * questionNum comes from the record's position, so it starts at 1.
 */
internal fun String.toQuestionList(): List<Question> = split("|").mapIndexed { i, s ->
	val ss = s.split("~")
	Question(
		questionNum = i + 1,
		_text = ss[0],
		correctText = ss[1],
	)
}

/**
 * Every piece must parse as an Int, and an empty string splits to [""], where toInt throws.
 */
internal fun String.toAnswerList(): List<AnswerOption> = split("|").map { s ->
	AnswerOption.getFromId(s.toInt())
}
