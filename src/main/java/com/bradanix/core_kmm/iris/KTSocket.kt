/*
 * Opens a TCP connection, with optional TLS, and splits its byte stream into frames: a 20-byte
 * header followed by a body whose length the header holds at offset 16. connect builds the socket
 * and channels. Assigning the read channel starts a coroutine that hands each whole frame to
 * onReceive. send writes on its own coroutine, and one mutex keeps each write apart from each
 * frame read. close can be called by users or by the read loop on error; it sets the stop flag and
 * releases everything.
 */
package com.bradanix.core_kmm.iris

import io.ktor.network.selector.SelectorManager
import io.ktor.network.sockets.Socket
import io.ktor.network.sockets.aSocket
import io.ktor.network.sockets.openReadChannel
import io.ktor.network.sockets.openWriteChannel
import io.ktor.network.tls.tls
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.ByteWriteChannel
import io.ktor.utils.io.cancel
import io.ktor.utils.io.close
import io.ktor.utils.io.core.readBytes
import io.ktor.utils.io.writeFully
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class KTSocket(
    private val scope: CoroutineScope
) : KSocket() {
    /**
     * The read loop checks this flag; once it is true, leaving the loop counts as intended, so
     * nothing is logged and close is not called again.
     */
    private var stopRequested = false
    private val mutex = Mutex()

    private var socket: Socket? = null
    private var selectorManager: SelectorManager? = null
    /**
     * Every assignment calls startReceiving, including the null that close sets, but a loop is
     * launched only for a non-null channel.
     */
    private var readChannel: ByteReadChannel? = null
     set(value) {
         field = value
         startReceiving()
     }
    private var writeChannel : ByteWriteChannel? = null

    private fun startReceiving() {
        val readChannel = readChannel ?: return
        logger.d { "startReceiving:  IN" }
        val tag = "startReceiving"

        scope.launch {
            try {

                while (!stopRequested) {
                    readChannel.awaitContent()
                    val headerBytes: ByteArray
                    val bodyBytes: ByteArray
                    // The lock is held across both suspending reads, so a send waits until the
                    // whole frame has been read.
                    mutex.withLock {
                        logger.v { "$tag:  Reading header..." }
                        // 20-byte header; the body length is stored at offset 16
                        val readHeader = readChannel.readPacket(20)
                        headerBytes = readHeader.readBytes(20)
                        readHeader.release()

                        if (headerBytes.isEmpty()) {
                            logger.v { "$tag:  EOF on Iris socket." }
                            throw RuntimeException("$tag EOF on Iris socket.")
                        }
                        logger.v { "$tag:  Read header bytes" }

                        // If the header holds 100 here, the next read takes 100 bytes and
                        // onReceive gets 120.
                        val bodyLength = headerBytes.readInt(16)
                        logger.v { "$tag:  Reading body..." }
                        val readBody = readChannel.readPacket(bodyLength)
                        bodyBytes = readBody.readBytes(bodyLength)
                        readBody.release()
                    }

                    // An empty body ends the loop like end of stream, and that includes a body
                    // whose header declares length 0.
                    if (bodyBytes.isEmpty()) {
                        logger.v { "$tag:  EOF on Iris socket." }
                        throw RuntimeException("$tag EOF on Iris socket.")
                    }

                    onReceive(headerBytes + bodyBytes)
                }
            } catch (t: Throwable) {

                // Any read failure ends the loop, but only an unrequested stop is logged and
                // closes the connection.
                if (!stopRequested) {
                    logger.e { "$tag:  The socket was closed. $t" }
                }
            }
            if (!stopRequested) {
                close()
            }
            logger.d { "$tag:  OUT" }
        }
    }

    override suspend fun connect(server: ServerData): Boolean {
        val selector = SelectorManager(Dispatchers.Default)
        val connected = try {
            aSocket(selector).tcp().connect(server.host, server.port)
        } catch (t: Throwable) {
            selector.close()
            throw t
        }
        // A TLS failure becomes null here, so connect returns false instead of throwing.
        val tempSocket : Socket? = runCatching {
            var soc = connected
            if (server.isSecure) {
                soc = soc.tls(scope.coroutineContext)
            }
            soc
        }.getOrNull()

        if (tempSocket != null) {
            selectorManager = selector
            // This is cleared before the read channel is assigned, because that assignment starts
            // the loop that checks the flag.
            stopRequested = false
            readChannel = tempSocket.openReadChannel()
            writeChannel = tempSocket.openWriteChannel(autoFlush = true)
        } else {
            connected.close()
            selector.close()
        }
        socket = tempSocket
        return socket != null
    }

    override fun close() {
        // This is set first so the read loop, whose channel is cancelled below, exits quietly.
        stopRequested = true
        onClose()
        socket?.close()
        socket = null
        selectorManager?.close()
        selectorManager = null
        readChannel?.cancel()
        writeChannel?.close()
        readChannel = null
        writeChannel = null
    }

    /**
     * Returns at once; the write runs later in scope and is skipped when no write channel is open.
     */
    override fun send(data: ByteArray) {
        scope.launch {
            mutex.withLock {
                writeChannel?.writeFully(data)
            }
        }
    }
}
