package com.bradanix.core_kmm.barlink.data

import com.bradanix.core_kmm.barlink.util.NO_VALUE

/**
 * Data class containing information about a question and player's interaction with it
 * @param questionNum Which question number the player is on
 * @param score The maximum score (or scoring power) of the player's selected answer
 * @param selectedAnswer The option that the player chose to answer the question
 * @param state The state of the answer
 * @param time The time the player spent on the question
 * @param isCorrect Whether the player selected the correct answer or not
 */
data class Answer(
    val questionNum: Int,
    val score: Int,
    val selectedAnswer: AnswerOption?,
    val state: AnswerState,
    val time: Int,
    val isCorrect: Boolean
) {
    /**
     * An incorrect answer always scores 0, whatever its score holds.
     */
    internal val correctScore get() = if (isCorrect) score else 0

    /**
     * For a correct answer the index is not AnswerOption.id, e.g. D gives 2 though its id is 3. A
     * wrong or missing answer uses its id or Int.NO_VALUE.
     */
    internal val answerIndex get() = if (isCorrect) {
        // Map the correct option to its standard index
        when (selectedAnswer) {
            AnswerOption.D -> 2
            AnswerOption.B -> 3
            AnswerOption.C -> 1
            AnswerOption.A -> 0
            else -> Int.NO_VALUE
        }
    } else {
        // For wrong answers, the order does not matter since they only get 0 points
        // This also allows for "No Answer"
        selectedAnswer?.id ?: Int.NO_VALUE
    }
}
