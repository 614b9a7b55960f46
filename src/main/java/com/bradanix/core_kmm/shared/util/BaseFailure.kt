/*
 * Wraps an error of any type as a Completed outcome that carries no value.
 */
package com.bradanix.core_kmm.shared.util

data class BaseFailure<out T>(val error: T) : Completed<Nothing>()
