package com.bradanix.core_kmm.barlink.data

/** Data representing the correct answer to a question a show host asked during a game. */
data class ShowAnswers(
    val gameName: String,
    val questionNum: Int,
    val correctAnswer: AnswerOption,
    val elapsedTime: Double,
)
