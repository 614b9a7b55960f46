/*
 * Opens a byte-stream connection: start stores the close and receive handlers, asks the subclass
 * to connect, and closes when that fails.
 */
package com.bradanix.core_kmm.iris

abstract class KSocket {

    protected lateinit var onClose: () -> Unit
    protected lateinit var onReceive: (ByteArray) -> Unit


    suspend fun start(
        server: ServerData,
        onClose: () -> Unit,
        onReceive: (ByteArray) -> Unit
    ){
        // These lateinit handlers are set before connect because reading one while unset throws.
        this.onReceive = onReceive
        this.onClose = onClose
        val connected = connect(
            server = server
        )
        if (!connected)
            close()
    }

    protected abstract suspend fun connect(
        server: ServerData,
    ): Boolean

    abstract fun close()
    abstract fun send(data: ByteArray)

}
