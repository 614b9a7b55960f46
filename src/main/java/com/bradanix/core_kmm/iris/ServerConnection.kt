/*
 * Keeps one socket connection to an Iris server, trying the given servers in order until one
 * starts. Incoming frames whose first byte is 1 are split into a 20-byte big-endian header and a
 * body, built into a Message and passed to the registered callbacks; send builds the same layout
 * in reverse. Client type names and byte ids are translated through two maps that start empty, so
 * until setClientTypeMap or clearClientTypeMap runs, every name is sent as 0 and every id reads as
 * Unknown. Disconnecting cancels the coroutines in the shared scope and sets state, whose setter
 * reports status changes to the callbacks.
 */
package com.bradanix.core_kmm.iris

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren

class ServerConnection(socket: KSocket?) :
  IServerConnection {
  /**
   * Header layout: single bytes at 0 to 3, shorts at 4 and 6, and ints at 8, 12 and 16, so the
   * header ends at byte 20.
   */
  companion object {
    const val DefaultPort = 1234
    const val DefaultServerName = "localhost"
    const val VERSION_OFFSET = 0
    const val CLIENT_TYPE_OFFSET = 1
    const val SCRAMBLER_INDEX_OFFSET = 2
    const val HOPCOUNT_OFFSET = 3
    const val FLAGS_OFFSET = 4
    const val ERROR_OFFSET = 6
    const val SOURCE_OFFSET = 8
    const val DEST_OFFSET = 12
    const val BODYLENGTH_OFFSET = 16

    const val HEADER_SIZE = 20

    /**
     * clearClientTypeMap installs this table; construction does not apply it.
     */
    val defaultClientTypeMap = HashMap<String, Byte>().apply {
      put("Unknown", 0)
      put("JukeboxServer", 1)
      put("Jukebox", 2)
      put("SelectorServer", 3)
      put("Selector", 4)
      put("MobileServer", 5)
      put("RealTimeServer", 6)
      put("IrisServer", 7)
      put("Administrator", 8)
      put("GameChannel", 9)
      put("TvServer", 10)
      put("TvClient", 11)
      put("MobileGameDevice", 12)
      put("MobileMusicDevice", 13)
    }
  }

  /**
   * SupervisorJob keeps the scope alive when one child fails, and cancelChildren in _disconnect
   * cancels only the children, so the scope stays usable for the next connect.
   */
  private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

  /**
   * The default KTSocket is given this same scope.
   */
  private val socket: KSocket = socket ?: KTSocket(scope = scope)

  private var callbacks: IServerConnectionCallbacks? = null

  private var stopRequested: Boolean = false

  private var servers: List<ServerData> = listOf()

  private var clientTypeMap: Map<String, Byte> = mapOf()

  private var reverseClientTypeMap: Map<Byte, String> = mapOf()

  /**
   * Any change to a state other than Disconnected notifies the callbacks. A move to Disconnected
   * notifies only when it comes from Connected or Disconnecting, so Unconnected to Disconnected
   * stays silent. Callbacks learn only whether the new state is Connected, and no equality check
   * is made, so writing Connected twice notifies twice.
   */
  override var state = ConnectionState.Unconnected
    set(value) {
      val oldState = field
      field = value
      val newState = field
      val doNotify = when {
        newState != ConnectionState.Disconnected -> true
        oldState == ConnectionState.Connected -> true
        oldState == ConnectionState.Disconnecting -> true
        else -> false
      }

      logger.i { "setState: oldState=$oldState, newState=$newState, doNotify=$doNotify" }

      val notifyCallbacks = if (doNotify) {
        callbacks
      } else {
        null
      }
      notifyCallbacks?.let {
        logger.d { "setState:  Notifying callbacks" }
        it.connectionStatusChanged(newState == ConnectionState.Connected)
      }
    }


  /**
   * Stores the list for reconnect and returns true at the first server whose start does not throw.
   * Cancellation is rethrown so it is not treated as a failed server, and an empty list returns
   * false.
   */
  override suspend fun connect(servers: List<ServerData>): Boolean {
    this.servers = servers

    servers.forEach {
      try {
        if (connect(it)) return true
      } catch (e: CancellationException) {
        throw e
      } catch (e: Exception) {
        logger.e { "connect:  server failed, trying next.  $e" }
      }
    }
    return false
  }

  private suspend fun connect(server: ServerData): Boolean {

    stopRequested = false

    // #Note:  See if there is a way to detect buffersize based on value read from overhead.
    socket.start(server, { _disconnect(true) }, { data ->

      val version: Byte = data[VERSION_OFFSET]

      // Frames of any other version are dropped without building a message.
      if (version == 1.toByte()) {

        val clientType: Byte = data[CLIENT_TYPE_OFFSET]
        val scramblerIndex: Byte = data[SCRAMBLER_INDEX_OFFSET]
        val hopCount: Byte = data[HOPCOUNT_OFFSET]
        val flags = readShort(data, FLAGS_OFFSET)
        val error = readShort(data, ERROR_OFFSET)
        val source = readInt(data, SOURCE_OFFSET)
        val dest = readInt(data, DEST_OFFSET)
        // bodyLength is only logged; the body below is every byte after the 20-byte header,
        // whatever this field says.
        val bodyLength = readInt(data, BODYLENGTH_OFFSET)

        logger.v { "Iris - onReceive data:  clientType=$clientType" }
        logger.v { "Iris - onReceive data:  scramblerIndex=$scramblerIndex" }
        logger.v { "Iris - onReceive data:  hopCount=$hopCount" }
        logger.v { "Iris - onReceive data:  flags=$flags" }
        logger.v { "Iris - onReceive data:  error=$error" }
        logger.v { "Iris - onReceive data:  source=$source" }
        logger.v { "Iris - onReceive data:  dest=$dest" }
        logger.v { "Iris - onReceive data:  bodyLength=$bodyLength" }
        // #TODO:  Decide how we pass the dataversion to the message object.
        val message = Message(
          dest = dest, source = source, clientType = clientTypeIdToName(clientType),
          scramblerIndex = scramblerIndex, hopCount = hopCount, flags = flags, error = error,
          body = data.sliceArray(HEADER_SIZE..data.size - 1)
        )
        // A throwing handler is logged, and its exception does not escape into the socket's
        // receive callback.
        try {
          callbacks?.handleMessage(message)
        } catch (e: Throwable) {
          logger.e { "Iris - onReceive data:  message handler threw exception.  Continuing...$e" }
        }
      }
    })

    state = ConnectionState.Connected
    return true
  }

  /**
   * Uses the list from the last connect call; before any such call the list is empty and the
   * result is false.
   */
  override suspend fun reconnect(): Boolean {
    logger.d { "reconnect:  IN" }

    logger.v { "reconnect:  Disconnecting..." }
    disconnect()

    logger.v { "reconnect:  Connecting..." }
    val result = connect(servers)

    logger.d { "reconnect:  OUT - result=$result" }
    return result
  }

  /**
   * fromSocket is true when the socket's own close callback calls in, so the socket is not closed
   * a second time. The state guard makes repeat calls, and calls before any connect, do nothing.
   */
  private fun _disconnect(fromSocket: Boolean) {
    logger.d { "disconnect:  IN - fromSocket: $fromSocket" }
    if (state != ConnectionState.Disconnected && state != ConnectionState.Unconnected) {
      stopRequested = true

      if (!fromSocket) {
        socket.close()
      }

      scope.coroutineContext.cancelChildren()
      state = ConnectionState.Disconnected
    }
    logger.d { "disconnect:  OUT" }
  }

  override fun disconnect() {
    _disconnect(false)
  }

  override fun send(message: Message) {
    logger.v { "server.send(): m=$message" }

    // Example: a 5-byte body gives a 25-byte packet with 00 00 00 05 at bytes 16 to 19.
    val p = ByteArray(size = HEADER_SIZE)

    writeNum(p, VERSION_OFFSET, 1.toByte())
    writeNum(p, CLIENT_TYPE_OFFSET, clientTypeNameToId(message.clientType))
    writeNum(p, SCRAMBLER_INDEX_OFFSET, message.scramblerIndex)
    writeNum(p, HOPCOUNT_OFFSET, message.hopCount)
    writeNum(p, FLAGS_OFFSET, message.flags)
    writeNum(p, ERROR_OFFSET, message.error)
    writeNum(p, SOURCE_OFFSET, message.source)
    writeNum(p, DEST_OFFSET, message.dest)

    // A null body is sent with length 0 and nothing appended.
    writeNum(p, BODYLENGTH_OFFSET, message.body?.size ?: 0)
    val data = p + (message.body ?: byteArrayOf())
    socket.send(data)
  }

  override fun setClientTypeMap(clientTypes: Map<String, Byte>) {
    this.clientTypeMap = clientTypes
    // If two names share an id, associate keeps the pair seen last, so that name wins the reverse
    // lookup.
    this.reverseClientTypeMap = clientTypes.asIterable()
      .associate { it.value to it.key }
  }

  override fun clearClientTypeMap() {
    this.clientTypeMap = mapOf()
    this.reverseClientTypeMap = mapOf()
    setClientTypeMap(defaultClientTypeMap)
  }

  private fun clientTypeNameToId(name: String): Byte = clientTypeMap[name] ?: 0

  private fun clientTypeIdToName(id: Byte): String = reverseClientTypeMap[id] ?: "Unknown"

  override fun setCallbacks(callbacks: IServerConnectionCallbacks?) {
    this.callbacks = callbacks
  }
}
