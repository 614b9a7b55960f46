/*
 * Declares the service contract for IRIS: connect through one of four overloads, register and
 * deregister clients, send messages, resolve names to client IDs, and read connection state and
 * timestamps.
 */
package com.bradanix.core_kmm.iris

/**
 * @brief Interface definition for IRIS service
 */
interface IIris {
    fun getClientIdForName(name: String): Int?

    fun send(m: Message)

    /**
     * @brief Property to query current state of connection
     */
    val state: ConnectionState?

    @Throws(InterruptedException::class)
    fun connect(server: String, isSecure: Boolean): Boolean
    @Throws(InterruptedException::class)
    fun connect(servers: List<ServerData>, shuffleServers: Boolean): Boolean
    @Throws(InterruptedException::class)
    fun connect(servers: List<ServerData>): Boolean
    suspend fun connect(): Boolean
    /**
     * Callers that omit the timeout pass 0.
     */
    fun disconnect(timeout: Int = 0)
    @Throws(InterruptedException::class)
    fun reconnect(): Boolean
    fun registerClient(client: IIrisClient)
    fun deregisterClient(client: IIrisClient)
    fun releaseResources()
    /**
     * The outcome arrives through the callback, not a return value, so callers should not expect
     * it when this returns.
     */
    fun resolveName(requestingId: Int, name: String, callback: INameResolverCallback)
    fun getTimeStamp(): Long
}

// Getter-form call of state.
fun IIris.getState() = state
