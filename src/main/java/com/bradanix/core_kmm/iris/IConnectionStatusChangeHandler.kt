package com.bradanix.core_kmm.iris

/**
 * Receives only a connected flag, not the full ConnectionState.
 */
interface IConnectionStatusChangeHandler {
    /**
     * Message handling callback for connection status change
     *
     * @param isConnected
     */
    fun handleConnectionStatusChanged(isConnected: Boolean)
}
