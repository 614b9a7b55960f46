package com.bradanix.core_kmm.barlink.data

enum class AnswerOption(val id: Int) {
    A(0), B(1), C(2), D(3);

    companion object {
        /**
         * Returns an answer with id by the index; can throw runtime exceptions
         */
        fun getFromId(id: Int): AnswerOption {
            // Throws NoSuchElementException when no entry matches, e.g. id 4.
            return entries.first { it.id == id }
        }
        /**
         * Returns an answer with id by the index, null if not found
         */
        fun getFromIdOpt(id: Int): AnswerOption? {
            return entries.find { it.id == id }
        }
    }
}
