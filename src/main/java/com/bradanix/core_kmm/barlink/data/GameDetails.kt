package com.bradanix.core_kmm.barlink.data

data class GameDetails(
    val name: String,
    val locationId: Int,
    val eventIndex: Int,
    val questionNum: Int,
    val questionList: List<Question>,
    val answerKey: List<AnswerOption>,
    val elapsedTime: Double
){

    /** Server sends the answer id. We need to scramble it so client knows answer key
     * Basically we reverse the process. This list tells you which answer is connected to
     * the key. Simple comparison
     *  ie) [AnswerOption.A, 2] means answer id 2 has answer A
     */
    val scrambledAnswerKey = this.answerKey.map { answer ->
        var curr = 1
        // Slot of the correct id holds 0 and the other slots get 1..3 in order; e.g. answer.id 2
        // gives [1, 2, 0, 3].
        val answerIds = (0 until 4).map {
            if (it == answer.id) {
                0
            } else {
                curr++
            }
        }.toMutableList()
        // shuffle using locationId, so same locationId creates same shuffle
        val rng = AnswerRNG(locationId)
        val size = answerIds.size
        for (x in 0 until size) {
            val otherIdx = rng.next(max = answerIds.size)
            val oth = answerIds[otherIdx]
            answerIds[otherIdx] = answerIds[x]
            answerIds[x] = oth
        }
        // Finds where the 0 landed; first throws if answer.id was outside 0..3.
        val actualAnswerIndex = answerIds.withIndex().first { it.value == 0 }.index
        AnswerOption.getFromId(actualAnswerIndex) to answer.id
    }
}
