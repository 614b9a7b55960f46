/*
 * Declares a step-and-test call checked against counts the caller gives.
 */
package com.bradanix.core_kmm.shared.storage

interface LinearBackoffHelper {
    fun incrementAndCheck(vararg interval: Int): Boolean
}
