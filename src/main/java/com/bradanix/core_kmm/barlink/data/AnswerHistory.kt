package com.bradanix.core_kmm.barlink.data

/**
 * Keeps track of answer data for displaying history screen
 */
data class AnswerHistory(val question: Question, val score: Int, val wasCorrect: Boolean)
