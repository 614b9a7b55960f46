package com.bradanix.core_kmm.barlink.data

import com.bradanix.core_kmm.barlink.iris.WaitTime

/**
 * Represents the details of a question necessary for proper UI display
 *
 * @param question the question to be displayed
 * @param correctAnswer the correct answer for this question
 * @param delaySecs the number of seconds to delay
 * @param waitTime the time to wait for the answer to arrive
 */
data class QuestionDetails(
    val question: Question,
    val correctAnswer: AnswerOption,
    val delaySecs: Double,
    val waitTime: WaitTime
)
