/*
 * Wraps a successful result's data as a serializable, covariant Completed subtype.
 */
package com.bradanix.core_kmm.shared.util

import kotlinx.serialization.Serializable

@Serializable
data class Success<out T>(val data: T) : Completed<T>()
