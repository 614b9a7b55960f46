package com.bradanix.core_kmm.barlink.data

/** Data representing a question a show host may ask during a game. */
data class ShowQuestion(
    val questionId: Int,
    val questionNum: Int,
    val answers: List<AnswerOption>,
    val elapsedTime: Double,
)
