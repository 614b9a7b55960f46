package com.bradanix.core_kmm.iris

/**
 * Attached to a connection through IServerConnection.setCallbacks; both methods must be
 * implemented.
 */
interface IServerConnectionCallbacks {
    /**
     * @brief Connection notification handler
     *
     * @param isConnected as boolean
     */
    fun connectionStatusChanged(isConnected: Boolean)

    /**
     * @brief Message handling callback
     */
    fun handleMessage(message: Message)
}
