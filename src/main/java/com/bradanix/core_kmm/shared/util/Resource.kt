/*
 * State queries and mapping shared by all Resource states.
 */
package com.bradanix.core_kmm.shared.util

sealed interface Resource<out T> {
    val dataOrNull
        get() = when(this){
            is Success -> data
            else -> null
        }

    val isFailure
        get() = when(this) {
            is BaseFailure<*> -> true
            else -> false
        }

    /**
     * Only Success data is transformed; failures, Initial and Loading pass through unchanged, so
     * one mapping call works for every state.
     */
    fun <R> map(transform: (T)->R): Resource<R> =
        when(this) {
            is Success -> Success(
                data = transform(data)
            )
            is BaseFailure<*> -> this
            Initial -> Initial
            Loading -> Loading
        }
}
