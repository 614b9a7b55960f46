/*
 * Part of the iris trivia server stand-in (StubIrisServer): the bodies of the game messages it sends,
 * built from the questions of stubs/server/seed.json, in the app's wire format (barlink/iris/IrisMessage.kt:
 * the literal key "message.type" plus the Kotlin property names).
 */
package com.bradanix.stubs

import kotlinx.serialization.json.*

object IrisGameMessages {
    private val questions get() = StubBackend.seed["questions"]!!.jsonArray.map { it.jsonObject }

    /** 12 entries "question~correct answer", the seed's questions repeated. */
    private fun twelve() = (0 until 12).map { questions[it % questions.size] }

    /** The answer key: the index (0-3) of each question's correct answer. */
    fun correctIndexes() = twelve().map { it["correct"]!!.jsonPrimitive.int }

    private fun JsonObjectBuilder.game(eventIndex: Int, elapsed: Double) {
        put("gameName", "Stub Trivia")
        put("eventIndex", eventIndex)
        put("questionNumber", 1)
        put("content", twelve().joinToString("|") { q -> q["question"]!!.jsonPrimitive.content + "~" + q["answers"]!!.jsonArray[q["correct"]!!.jsonPrimitive.int].jsonPrimitive.content })
        put("correctIndex", correctIndexes().joinToString("|"))
        put("elapsedTime", elapsed)
    }

    fun gameStarted(eventIndex: Int, elapsed: Double) = buildJsonObject {
        put("message.type", "GameStarted")
        game(eventIndex, elapsed)
    }

    /** An answer not given yet (Answer.answerIndex -1). */
    fun noAnswer(questionNum: Int) = buildJsonObject {
        put("questionNum", questionNum); put("score", 0); put("answer", -1); put("time", -1); put("isCorrect", false)
    }

    fun gameJoined(scheduleId: Int, eventIndex: Int, elapsed: Double, upNext: String, numPlayers: Int, scores: List<Int>, answers: List<JsonObject>) = buildJsonObject {
        put("message.type", "GameJoinedSuccessfully")
        game(eventIndex, elapsed)
        put("upNextGames", upNext)
        put("gameStarted", elapsed >= 0)
        put("numPlayers", numPlayers)
        put("playersByScore", JsonArray(scores.map(::JsonPrimitive)))
        put("answerHistory", JsonArray(answers))
        put("scheduleId", scheduleId)
    }

    fun failedToJoin(resultCode: Int, nextGameTime: String) = buildJsonObject {
        put("message.type", "FailedToJoinGame"); put("resultCode", resultCode); put("nextGameTime", nextGameTime)
    }

    fun endOfGameSchedule(upNext: String, elapsed: Double) = buildJsonObject {
        put("message.type", "EndOfGameSchedule"); put("endOfDay", false); put("upNextGames", upNext); put("elapsedTime", elapsed)
    }

    fun nationalData(locationScore: Int, locationRank: Int, totalLocations: Int, rank: Int, totalPlayers: Int, playerName: String, totalScore: Int, inTournament: Boolean) = buildJsonObject {
        put("message.type", "NetworkReceivePlayerAndLocationNationalData")
        put("locationScore", locationScore); put("locationRank", locationRank); put("totalLocations", totalLocations)
        put("rank", rank); put("totalPlayers", totalPlayers); put("playerName", playerName); put("totalScore", totalScore); put("inTournament", inTournament)
    }
}
