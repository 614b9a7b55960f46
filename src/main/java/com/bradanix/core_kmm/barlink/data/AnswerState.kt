/*
 * Lists the states an Answer can record through its state field.
 */
package com.bradanix.core_kmm.barlink.data

enum class AnswerState {
    ENABLED, DISABLED, SELECTED,
    CORRECT, INCORRECT
}
