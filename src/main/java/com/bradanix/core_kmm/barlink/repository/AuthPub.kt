/*
 * Publishes the current authentication state as an observable true/false flow.
 */
package com.bradanix.core_kmm.barlink.repository

import kotlinx.coroutines.flow.StateFlow

interface AuthPub {
    val authStatus: StateFlow<Boolean>
}
