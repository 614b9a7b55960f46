/*
 * Part of the iris trivia server stand-in (StubIrisServer): the bodies of the game messages it sends,
 * built from the questions of stubs/server/seed.json.
 */
package com.bradanix.stubs

import kotlinx.serialization.json.*

object IrisGameMessages {
    private val questions get() = StubBackend.seed["questions"]!!.jsonArray.map { it.jsonObject }

    /** 12 entries "question~correct answer", the seed's questions repeated. */
    private fun twelve() = (0 until 12).map { questions[it % questions.size] }

    fun gameStarted(elapsed: Double) = buildJsonObject {
        put("message.type", "GameStarted")
        put("gameName", "Stub Trivia")
        put("eventIndex", 0)
        put("questionNumber", 1)
        put("content", twelve().joinToString("|") { q -> q["question"]!!.jsonPrimitive.content + "~" + q["answers"]!!.jsonArray[q["correct"]!!.jsonPrimitive.int].jsonPrimitive.content })
        put("correctIndex", twelve().joinToString("|") { it["correct"]!!.jsonPrimitive.content })
        put("elapsedTime", elapsed)
    }

    fun gameJoined(scheduleId: Int, elapsed: Double) = buildJsonObject {
        put("message.type", "GameJoinedSuccessfully")
        put("scheduleId", scheduleId)
        put("elapsedTime", elapsed)
        put("gameStarted", true)
        put("numPlayers", 1)
    }
}
