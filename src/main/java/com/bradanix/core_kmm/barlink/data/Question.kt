package com.bradanix.core_kmm.barlink.data

/**
 * Represents a question to be displayed on the quiz screen
 */
data class Question(
    val questionNum: Int,
    private val _text: String,
    val correctText: String
) {
    /**
     * The text associated with this question, with backticks replaced by "*i*"
     */
    val text: String =
        _text
            .replace("`", "*i*")
}
