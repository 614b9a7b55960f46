/*
 * Declares a single step-and-test call for backoff counters.
 */
package com.bradanix.core_kmm.shared.storage

interface ExpBackoffHelper {
    fun incrementAndCheck(): Boolean
}

private const val backoffExponent = 3
