package com.bradanix.core_kmm.iris

/**
 * connect and reconnect suspend. disconnect and send are not suspend functions and can be called
 * outside a coroutine.
 */
interface IServerConnection {
    /**
     * @brief Attempts to connect to the given servers
     *
     * @param servers
     */
    suspend fun connect(servers: List<ServerData>): Boolean

    /**
     * @brief Reconnects to the servers last used with the connect method
     *
     * @return true if successful
     */
    suspend fun reconnect(): Boolean

    /**
     * @brief Terminates all connections to servers
     */
    fun disconnect()

    /**
     * @brief Sends a message to the server
     *
     * @param message as Message
     */
    fun send(message: Message)

    /**
     * @brief Clears the map that links client types to type bytes
     */
    fun clearClientTypeMap()

    /**
     * A var, so callers as well as implementations can overwrite the connection state.
     */
    var state: ConnectionState

    /**
     * @brief Sets callbacks class
     *
     * @param callbacks IServerConnectionCallbacks interface
     */
    fun setCallbacks(callbacks: IServerConnectionCallbacks?)

    /**
     * @brief Sets the map that links client types to type bytes
     *
     * @param clientTypes
     */
    fun setClientTypeMap(clientTypes: Map<String, Byte>)
}

// Getter-form call of state.
fun IServerConnection.getState() = state
