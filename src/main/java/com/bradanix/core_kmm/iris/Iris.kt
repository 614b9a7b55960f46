package com.bradanix.core_kmm.iris

import com.bradanix.core_kmm.iris.control.ClientTypeMapRequest
import com.bradanix.core_kmm.iris.control.HeartBeat
import com.bradanix.core_kmm.iris.control.NameResolutionMessage
import com.bradanix.core_kmm.iris.control.RegisterClientMessage
import com.bradanix.core_kmm.iris.control.RouterControlMessage
import com.bradanix.core_kmm.iris.control.ServerPingResponse
import kotlinx.coroutines.runBlocking

/**
 * A class that provides connectivity to an Inception HMI Router server
 */
@OptIn(ExperimentalStdlibApi::class)
class Iris protected constructor(
    servers: List<ServerData>,
    shuffleServers: Boolean,
    statusListener: IIrisStatusListener?,
    serverConnection: IServerConnection,
    private var nameCache: IResolvedNameCache,
    private var timestampGenerator: ITimestampGenerator
) : IIris {

    /**
     * Shuffled once here. connect(servers, shuffleServers) replaces this list; connect(server,
     * isSecure) does not.
     */
    private var servers: List<ServerData> = if (shuffleServers) servers.shuffled() else servers
    private var statusListener: IIrisStatusListener? = statusListener
    /**
     * Assigned in init. Property initializers and init blocks run in declaration order, so
     * callbacks above is already built when init hands it to setCallbacks. Moving init above
     * callbacks would pass an uninitialized reference.
     */
    private lateinit var serverConnection: IServerConnection

    private var nameResolverTimer = KTimer()

    private var inactivityTimer = KTimer()
    /**
     * Milliseconds, passed as both timing arguments of the inactivity timer. It is read each time
     * the timer restarts, so a change applies from the next received message.
     */
    var inactivityTimeout: Long = 60000
    private var heartBeatCount = 0

    // Maps name requests to the callbacks that are waiting to hear about the resolution of the requests
    private var nameRequests: Map<String, HashSet<INameResolverCallback>> = emptyMap()

    // Maps MessageId to clients until the matching registration response is received.
    private var pendingRegistrations: Map<String, IIrisClient> = emptyMap()

    // Maps the ClientId to clients
    private var clients = emptyMap<Int, IIrisClient>()

    // A flag to indicate if the disconnect() method has been called
    private var isDisconnecting = false

    // The callbacks for the ServerConnection
    private val callbacks = object : IServerConnectionCallbacks {

        /**
         * Called when a complete message is received from a router server. Messages can be sent directly to the
         * Iris object using the destination ClientId, or to any other client connected to the same router server
         * using name resolution.
         *
         * @param message the message received
         */
        override fun handleMessage(message: Message) {

            logger.debug { "handleMessage:  IN - message=$message" }

            // We received a message therefore reset the heartbeat count
            heartBeatCount = 0

            // Reset the inactivity timer since we received a message
            resetInactivityTimer()

            if (message.isEvent) {

                handleEvent(message)

            } else if (message.isControl) {

                // This is a control message sent directly to the Iris object
                handleControlMesage(message)

            } else if (message.isError) {

                // This is an error message sent directly to the Iris object.  Create an Error object
                // and pass it to the handleErrorMessage() method.
                handleErrorMessage(Error(Error.ErrorType.DeliveryError, "", message))

            } else {

                // This is a regular message to one of the clients
                runCatching {
                    // Exceptions thrown by the client's onMessage are caught below and reported as
                    // a DeliveryError carrying this message.
                    val client: IIrisClient? = clients.get(message.getDest())
                    client?.onMessage(message) ?: logger.error {
                        "handleMessage:  Client ${message.getDest()} not found."
                    }
                }.onFailure {
                    handleErrorMessage(
                        Error(
                            Error.ErrorType.DeliveryError,
                            it.toString(),
                            message
                        )
                    )
                }
            }

            logger.debug { "handleMessage:  OUT" }
        }

        /**
         * Called when the connection status changes
         *
         * @param isConnected true if the connection is established
         */
        override fun connectionStatusChanged(isConnected: Boolean) {

            logger.debug { "connectionStatusChanged:  IN - isConnected=$isConnected" }

            var isExpected = true

            // If we receive connectionStatusChanged(false), this means the connection was terminated
            // by the server.
            if (!isConnected) {

                // Connection was terminated by the server
                stopInactivityTimer()
                logger.info {
                    "connectionStatusChanged:  Connection terminated by server."
                }


                // Tell all the clients they have been deregistered
                clients.values.forEach {
                    // Clients are told, but the map itself is kept. It is emptied by
                    // clearInternalState on the next connect or reconnect.
                    it.onDeregistered()
                    it.clearRegistrationData()
                }

                // Only reached when the connection dropped. The listener's second argument is then
                // true if disconnect() or reconnect() was in progress, and false when the server
                // ended the connection on its own. For isConnected true it stays true.
                isExpected = isDisconnecting

                // Make sure the connection is turned off
                serverConnection.disconnect()
            }


            // Called for both transitions; on a drop, clients have already been told.
            statusListener?.onConnectionStatusChange(isConnected, isExpected)


            logger.debug { "connectionStatusChanged:  OUT" }
        }
    }

    init {

        logger.debug { "Constructor:  IN" }

        this.serverConnection = serverConnection
        serverConnection.setCallbacks(callbacks)

        logger.debug { "Constructor:  OUT" }
    }

    /**
     * Creates a new Iris object.  This can be used to connect and send messages to the Inception HMI Router.
     * Multiple Iris objects are allowed. The servers list will be randomly reordered and each server will be
     * tried until a successful connection is made.
     *
     * @param servers A list of ServerData objects that represent available Router servers
     * @param socket The platform dependent implementation of a socket used by an Iris instance to connect to the
     * router server
     * @param statusListener A platform dependent implementation used by an Iris instance to listen to connection
     * status changes
     */
    constructor(
        servers: List<ServerData>,
        socket: KSocket?,
        statusListener : IIrisStatusListener?

        ) : this(servers, true, statusListener, ServerConnection(socket),
        ResolvedNameCache(), DateTimestampGenerator())

    /**
     * Creates a new Iris object.  This can be used to connect and send messages to the Inception HMI Router.
     * Multiple Iris objects are allowed. Only the single server specified by the 'server' parameter is used.
     *
     * @param server The name of the router server
     * @param isSecure true indicates ssl is used
     * @param socket The platform dependent implementation of a socket used by an Iris instance to connect to the
     * router server
     * @param statusListener A platform dependent implementation used by an Iris instance to listen to connection
     * status changes
     */
    constructor(
        server: String,
        isSecure: Boolean,
        socket: KSocket?,
        statusListener: IIrisStatusListener?)
            : this(listOf(ServerData(server, isSecure)), false, statusListener, ServerConnection(socket),
        ResolvedNameCache(), DateTimestampGenerator())

    /**
     * If there are any registered clients this method will return the next available client.  If there are no
     * registered clients then null is returned.
     *
     * @return An IIrisClient implementation or null
     */
    private fun getNextClient(): IIrisClient? {

        // Maps built here with +, filter, mutableMapOf and toMap keep insertion order. This is
        // therefore the earliest registered client still in the map.
        return clients.values.firstOrNull()
    }

    /**
     * Clears internal cached data and maps
     */
    private fun clearInternalState() {

        // Pending name callbacks are discarded without being invoked, and neither clients nor
        // pending registrations are notified.
        nameCache.emptyCache()

        nameRequests = emptyMap()
        clients = emptyMap()
        pendingRegistrations = emptyMap()

        serverConnection.clearClientTypeMap()
    }

    /**
     * Connects to the stored servers list. On success it asks the router for its client type map,
     * which handleClientTypeMapResponse later passes to serverConnection.
     */
    override suspend fun connect(): Boolean {

        logger.debug { "connect:  IN" }

        var result = false

        // Connecting also counts here. A second call during an attempt returns true at once,
        // without waiting for that attempt's result.
        if (state == ConnectionState.Connected || state == ConnectionState.Connecting) {

            logger.error { "connect:  Called connect() on already connected Iris instance." }

            // Return true since we are already connected, so the connect operation is treated as successful.
            return true

        } else {

            isDisconnecting = false

            // Cleared before connecting so ids, names and type mappings from an earlier session
            // start empty on the new connection.
            clearInternalState()

            try {

                // Only this suspend overload turns exceptions into false. The blocking overloads
                // let them propagate out of runBlocking.
                result = serverConnection.connect(servers)

                if (result) {
                    //We are connected to a router so get the ClientTypeMap
                    val ctrlMessage = ClientTypeMapRequest()

                    // Create a control message and send it directly to the Iris
                    val message = Message(0, 0, "Unknown", 0, 1, 0, ctrlMessage.toBytes())

                    // Send the message
                    serverConnection.send(message)
                }

            } catch (ex: Throwable) {

                logger.error { "connect:  $ex" }

                result = false
            }
        }

        logger.debug { "connect:  OUT - result=$result" }

        return result
    }

    /**
     * Connects to a router server using the 'servers' parameter.  The list of servers is shuffled before use.
     *
     * @param servers A list of ServerData objects
     * @return true if successful
     */
    @Throws(InterruptedException::class)
    override fun connect(servers: List<ServerData>): Boolean {

        return connect(servers, true)
    }

    /**
     * Connects to a router server using the 'servers' parameter.  If shuffleServers is true the list of servers
     * will be shuffled.  Servers in the list are then tried sequentially until a successful connection is made.
     * If a connection has already been established then calling connect has no effect and the servers parameter
     * is ignored.
     *
     * @param servers A list of ServerData objects
     * @param shuffleServers Randomize the order of the server list
     * @return true if successful
     */
    @Throws(InterruptedException::class)
    override fun connect(servers: List<ServerData>, shuffleServers: Boolean): Boolean {

        var result: Boolean

        logger.debug { "connect:  IN" }

        result = false

        if(state == ConnectionState.Connected || state == ConnectionState.Connecting ){
            logger.error { "connect:  Called connect() on already connected Iris instance."}

            // Return true since we are already connected, so the connect operation is treated as successful.
            return true
        } else {
            this.servers = if (shuffleServers)  servers.shuffled()
            else  servers
            isDisconnecting = false

            clearInternalState()

            // runBlocking holds the calling thread until the connection attempt ends.
            runBlocking {

                result = serverConnection.connect(this@Iris.servers)
            }

            if (result){
                // We are connected to a router so get the ClientTypeMap
                val ctrlMessage = ClientTypeMapRequest()

                // Create a control message and send it directly to the Iris
                val message = Message(0, 0, "Unknown", 0, 1, 0, ctrlMessage.toBytes())

                // Send the messgae
                serverConnection.send(message)

            }
        }

        logger.debug { "connect:  OUT - result=$result" }

        return result
    }

    /**
     * Connects to a router server specified by 'server'.
     *
     * @param server Name of a server
     * @param isSecure true indicates ssl is used
     * @return true if successful
     */
    @Throws(InterruptedException::class)
    override fun connect(server: String, isSecure: Boolean): Boolean {

        // This overload has no already-connected check and leaves this.servers unchanged, so a
        // later connect() uses the earlier list.
        var result = false

        logger.debug { "connect:  IN - server=$server, isSecure=$isSecure" }

        isDisconnecting = false

        clearInternalState()

        runBlocking {

            result = serverConnection.connect(listOf(ServerData(server, isSecure)))
        }

        if (result) {
            // We are connected to a router so get the ClientTypeMap
            val ctrlMessage = ClientTypeMapRequest()

            // Create a control message and send it directly to the Iris
            val message = Message(0, 0, "Unknown", 0, 1, 0, ctrlMessage.toBytes())

            // Send the message
            serverConnection.send(message)
        }

        logger.debug { "connect:  OUT - result=$result" }

        return result
    }

    /**
     * Restarts the connection with the current router server.  This method bypasses the current servers list
     * and attempts to reconnect to a previously connected server.
     *
     * @return true if successful
     */
    @Throws(InterruptedException::class)
    override fun reconnect(): Boolean {

        var result = false

        logger.debug { "reconnect:  IN" }

        // Marks the drop of the current connection as intended, so a
        // connectionStatusChanged(false) raised during the reconnect reports true as its second
        // argument. It is cleared again once the reconnect finishes.
        isDisconnecting = true

        clearInternalState()

        runBlocking {

            result = serverConnection.reconnect()
        }

        if (result) {
            // We are connected to a router so get the ClientTypeMap
            val ctrlMessage = ClientTypeMapRequest()

            // Create a control message and send it directly to the Iris
            val message = Message(0, 0, "Unknown", 0, 1, 0, ctrlMessage.toBytes())

            // Send the message
            serverConnection.send(message)
        }

        isDisconnecting = false

        logger.debug { "reconnect:  OUT - result=$result" }

        return result
    }

    /**
     * Disconnects from a router server.  This will automatically deregister any registered clients (see
     * deregisterClient()) before the connection is closed.
     *
     * @param timeout Milliseconds passed on to waitForDisconnect()
     */
    override fun disconnect(timeout : Int) {

        logger.debug { "disconnect:  IN - timeout=$timeout" }

        // Set before the deregistrations so a connection drop during disconnect is reported to the
        // listener as intended.
        isDisconnecting = true

        // Automatically deregister any clients that are currently registered
        logger.debug { "disconnect:  Automatically deregistering ${this.clients.size} clients." }

        // clients is only ever replaced by a new map, never changed in place. This loop therefore
        // walks the map it started with, even if deregistration replies replace clients meanwhile.
        for (c in clients.values) {

            logger.debug { "disconnect:  Deregistering '$c'" }

            c.deregister()

        }

        logger.debug { "disconnect:  Waiting for client deregistrations to complete ..." }

        waitForDisconnect(timeout.toLong())

        serverConnection.disconnect()

        logger.debug { "disconnect:  OUT" }
    }

    /**
     * Returns the current state of the connection
     *
     * @return The current state of the connection
     */
    override val state: ConnectionState
        get() =  serverConnection.getState()

    /**
     * Registers a client with the currently connected router server.  An established connection must exist
     * before calling this method.
     *
     * @param client The IIrisClient object to register
     * @exception throws IllegalStateException if not connected
     */
    override fun registerClient(client: IIrisClient) {

        logger.debug { "registerClient:  IN - client=$client" }

        // Connecting also fails this check; registration needs an established connection.
        if(state != ConnectionState.Connected){
            throw IllegalStateException(
                "Not connected state=${state}"
            )
        } else
        {
            // An already registered client is left as it is and no registration message is sent.
            if (client.isRegistered.value){
                logger.error {
                    "registerClient:  Calling registerClient for a client that already has registration data."
                }
                return
            }
            else {

                // Create the registration message
                val rcm = RegisterClientMessage(
                    client.getClientName(),
                    client.getClientType(),
                    client.getGroupType(),
                    client.getClientUsername(),
                    client.getClientPassword(), getUUID()
                )

                // Create the message object
                val message = Message(0, 0, "Unknown", 0, 1, 0, rcm.toBytes())

                // Add the client to the list of pending registrations.  The client will be used to retreive the
                // client later when the RegisterClientResponse message is received.
                pendingRegistrations = pendingRegistrations + (rcm.getString("Message.Id") to client)


                // Send the message
                send(message)
            }
        }

        logger.debug { "registerClient:  OUT" }
    }



    /**
     * Deregisters a previously registered client with the currently connected router server.  If not
     * connected the client is removed from the clients map and its registration data is cleared.
     *
     * @param client A client that has previously be registered.
     */
    override fun deregisterClient(client : IIrisClient) {

        logger.debug { "deregisterClient:  IN - client=$client" }

        if (state == ConnectionState.Connected) {

            // The client sends its own deregistration. It leaves clients only when the router's
            // DeregisterClient reply reaches handleDeregisterClient.
            client.deregister()

        } else {

            // If we are not connected then don't send a message to the the router.

            logger.debug { "deregisterClient:  Not connected so removing client from map."}

            // Without a connection no reply will arrive, so the client is removed here by its own
            // id.
            clients = clients.filter { it.key != client.getId() }

            client.clearRegistrationData()
        }

        logger.debug { "deregisterClient:  OUT" }
    }


    /**
     * Sends a name resolution request to the currently connected router server.  Name resolution is done
     * asynchronously and the callback will be invoked when the result is received. The 'requestingId' parameter
     * is the ClientId of the client that is requesting the name resolution.
     *
     * @param requestingId The ClientId of the client that is asking for the resolution
     * @param name The name to resolve
     * @param callback The callback to execute when the resolution has completed
     */
    override fun resolveName(
        requestingId: Int,
        name: String,
        callback: INameResolverCallback
    ) {

        logger.debug { "resolveName:  IN - name=$name" }

        val clientId = nameCache.get(name)

        // A cache hit invokes the callback synchronously, before resolveName returns, with result
        // true.
        if (clientId != null){

            // The clientId for 'name' is already in the nameCache so just return it using the callback
            callback.callback(name, clientId, true)

        }else

            if (nameRequests.containsKey(name)) {

                // A previous request has been made for 'name' so just add the callback to the
                // existing entry.
                val list = nameRequests.get(name)

                // The set inside the map is mutable, so no map copy and no second request are
                // needed. A HashSet keeps one entry for callbacks that are equal.
                list?.add(callback)

            }else {

                // Add a new entry so when we resolve it later we can send the notification to all
                // callbacks in the members list.  If the callback for this request shows up multiple
                // times we don't care since we just call all of them when the resolution completes.
                val list = HashSet<INameResolverCallback>()

                list.add(callback)

                nameRequests = nameRequests + (name to list)

                // Create a control message
                val ctrlMessage = NameResolutionMessage(name)

                // Create the message and send it to the router server
                val message = Message(0, requestingId, "Unknown", 0, 1, 0, ctrlMessage.toBytes())

                // Send the message to the router
                serverConnection.send(message)
                // Restarting the timer on each new name pushes the next retry of every pending
                // name back by a full 3000 ms.
                startNameResolverTimer()
            }

            logger.debug { "resolveName:  OUT" }
    }

    /**
     * Attempts to return the clientId associated with the name.  If it is not found null is returned.  This method
     * can be used to check if the clientId for the name is already in the cache.  The resolveName() method should
     * be used to request the clientId from the server if it is not found in the cache.  Use resolveName() to have
     * the Iris server resolve the name.
     *
     * @param name The name to retrieve the clientId for
     * @return A non-null Int for the clientId associated with the name or null if not found
     */
    override fun getClientIdForName(name: String): Int? {

        logger.debug { "getClientIdForName:  IN - name=$name" }

        val clientId = nameCache.get(name)

        logger.debug { "getClientIdForName:  OUT - clientId=$clientId" }

        return clientId
    }

    /**
     * Sends a message to the currently connected router server.
     *
     * @param m The Message to send
     */
    override fun send(m: Message) {

        logger.debug { "send:  IN - message=$m" }

        serverConnection.send(m)

        logger.debug { "send:  OUT" }
    }

    /**
     * Returns the current time from the application defined timestamp generator.
     *
     * @return A long which is a timestamp
     */
    override fun getTimeStamp(): Long {

        return timestampGenerator.getTime()
    }

    /**
     * Logs whether any clients are still registered before the connection is closed.
     *
     * @param timeout The max time to wait
     */
    private fun waitForDisconnect(timeout : Long) {

        logger.debug { "waitForDisconnect:  IN - timeout=${timeout}" }

        try {

            if (!clients.isEmpty()) {

                logger.debug { "waitForDisconnect:  Waiting..." }

                logger.debug { "waitForDisconnect:  Wait returned." }

            }

        } catch (ex: Exception) {

            logger.error { "waitForDisconnect:  $ex" }

        }

        logger.debug { "waitForDisconnect:  OUT" }
    }

    /**
     * Starts the timer that will send heartbeat messages to the router server to keep the connection alive.  If no messages
     * are received over the interval a heartbeat message will be sent.  If no response to the heartbeat is received
     * after two attempts the connection is terminated.
     *
     */
    private fun startInactivityTimer() {

        logger.debug { "startInactivityTimer:  IN" }

        inactivityTimer.cancel()

        // Ticks act only while Connected; in any other state a tick does nothing.
        inactivityTimer.schedule(inactivityTimeout, inactivityTimeout) { timerTask ->

            logger.debug { "run:  IN" }

            if (state == ConnectionState.Connected) {

                // heartBeatCount is zeroed only by a received message. With the default 60000 ms
                // and a silent router, the ticks at about 60 s and 120 s send heartbeats (count 1,
                // then 2), and the tick at about 180 s disconnects.
                if (heartBeatCount < 2) {

                    // Get the next client for heartbeat message.
                    var iIrisClient : IIrisClient? = getNextClient()
                    var clientName : String?


                    clientName = iIrisClient?.getClientName()

                    // With no registered client there is no name to put in the heartbeat, so an
                    // idle connection without clients is closed at the first inactivity tick.
                    if (clientName == null) {
                        serverConnection.disconnect()
                        return@schedule
                    } else {

                        logger.debug { "run:  Sending heartbeat ..." }

                        val ctrlMessage = HeartBeat(timestampGenerator.getTime(), clientName)

                        // Create a control message and send it directly to the Iris
                        val message = Message(0, 0, "Unknown", 0, 1, 0, ctrlMessage.toBytes())

                        // Send the message
                        send(message)

                        // Increment the number of times we have sent a heartbeat
                        heartBeatCount++
                    }
                } else {
                    logger.error {"run:  Disconnecting due to loss of heart beat."}
                    serverConnection.disconnect()
                }
            }

            logger.debug { "run:  OUT" }
        }
        logger.debug { "startInactivityTimer:  OUT" }
    }

    /**
     * Stops the timer that sends heartbeat messages.
     *
     */
    private fun stopInactivityTimer() {

        logger.debug { "stopInactivityTimer:  IN" }

        inactivityTimer.cancel()

        logger.debug { "stopInactivityTimer:  OUT" }
    }

    /**
     * Resets the inactivity timer that sends heartbeat messages.
     */
    private fun resetInactivityTimer() {

        logger.debug { "resetInactivityTimer:  IN" }

        startInactivityTimer()

        logger.debug { "resetInactivityTimer:  OUT" }
    }

    /**
     * Handles incoming application messages for their respective clients.
     *
     * @param message The Message to pass to clients
     */
    private fun handleEvent(message: Message) {

        logger.debug { "handleEvent:  IN - message=$message" }

        // If registered, send the event to the appropriate client
        val client = clients.get(message.getDest())

        if (client != null) {

            client.onEvent(message)

        } else {

            logger.error { "handleEvent:  Received event for unknown client ${message.getDest()}" }

        }

        logger.debug { "handleEvent:  OUT" }
    }

    /**
     * Handles incoming control messages from the router server.
     *
     * @param message The Message to pass to clients
     */
    private fun handleControlMesage(message: Message) {

        logger.debug { "handleControlMessage:  IN - message=$message" }


        runCatching {
            // Because runCatching is inline, this return leaves handleControlMesage itself. A
            // control message without a body is dropped without a log entry, and the OUT line
            // below is skipped.
            val body : ByteArray = message.getBody() ?: return

            // Create the constrol message

            val ctrlMessage = RouterControlMessage(body)

            // Exceptions from any handler below, such as a malformed ClientId or Types value,
            // reach the onFailure below and are only logged.
            when (ctrlMessage.getString("Command")) {


                "HeartBeat" -> logger.debug { "handleControlMessage:  Received HeartBeat message: $ctrlMessage" }

                "RegisterClient" -> handleRegisterClient(ctrlMessage)


                "ClientTypeMapResponse"    -> handleClientTypeMapResponse(ctrlMessage)

                "ServerPing"   -> handleServerPing(ctrlMessage)

                "ResolveNames"             -> handleNameResolutionResponse(ctrlMessage)
                "DeregisterClient"         -> handleDeregisterClient(message)

                else -> {

                    logger.error {
                        "handleControlMessage:  Received unknown control message command.  ctrlMessage=$ctrlMessage"
                    }
                }

            }
        }.onFailure {

            logger.error {
                "handleControlMessage:  Received invalid control message. $it"

            }
        }

        logger.debug { "handleControlMessage:  OUT" }
    }


        /**
         * Handles incoming messages from the router server that indicate a delivery error.  An error of
         * this type indicates that a message could not be delivered to a client.  This can be caused by
         * an unregistered clientId or the router cannot find a name to clientId mapping.   This
         * method will handle returning the message to the sender (by re-sending it).  The client's
         * onError method will be called so the client can decide how to handle the error.
         *
         * @param error The Error that was created by the handleMessage() method of the callbacks object
         */

    private fun handleErrorMessage(error : Error) {

        logger.debug { "handleErrorMessage:  IN - error=${error}" }

        val message : Message? = error.getMessage()

        if(message != null){

            // For an error value of 1, the name cached for the source id is removed. If a name was
            // cached and the message has a body, the client at the destination id sends the body
            // again by that name; otherwise that client gets onError.
            if(message.getError() == 1.toShort()) {

                val name = nameCache.removeMapping(message.getSource(), false)

                val client = clients.get(message.getDest())


                if((name != null) && (message.getBody() != null)){

                    if (client != null) {

                        // Send the message again to the router.
                        client.send(name, message.getBody()!!)

                    }

                }
                else{
                    if (client != null){
                        client.onError(error)
                    }

                }


            }

            else {

                // For other error values the client is looked up by the source id, not the
                // destination.
                val client = clients.get(message.getSource())

                if (client != null) {

                    client.onError(error)

                } else {

                    logger.error { "handleErrorMessage:  Client ${message.getSource()} not found." }
                }
            }

        }

        logger.debug { "handleErrorMessage:  OUT" }
    }


        /**
         * Handles incoming registration response messages from the server.
         *
         * @param message The control message received by the handleMessage() method of the callbacks object
         */
        private fun handleRegisterClient(message: RouterControlMessage) {

            logger.debug { "handleRegisterClient:  IN - message=$message" }

            // Get the client from the pendingRegistrations list
            val client = pendingRegistrations.get(message.getString("Message.Id"))


            // Remove the entry from the pendingRegistrations list
            val list: LinkedHashMap<String, IIrisClient> = LinkedHashMap()

            // The entry for this Message.Id is dropped before the status is checked. A failed,
            // unmatched or unparseable response therefore still clears it. The rebuilt
            // LinkedHashMap keeps the order of the remaining entries.
            pendingRegistrations.forEach { (k, v) ->

                if (k != message.getString("Message.Id")) {
                    list.put(k, v)
                }
            }

            pendingRegistrations = list

            if (client != null) {

                if (message.getString("Status") == "Success") {

                    // toInt throws on a non-numeric ClientId. handleControlMesage catches and logs
                    // that exception, and since the pending entry is already gone, the client then
                    // gets neither onRegistered nor onError.
                    val clientId: Int = message.getString("ClientId").toInt()

                    // Give all of the registration data to the client that we retrieved earlier
                    client.setRegistrationData(clientId, this)

                    // Add the client to the list of clients
                    clients = clients + (clientId to client)


                    // setRegistrationData and the map insert come first, so code in onRegistered
                    // sees the client with its id set and already present in clients.
                    client.onRegistered()

                } else {

                    logger.error { "handleRegisterClient:  RegisterClient filed.  Status=${message.getString("Status")}" }
                    client.onError(Error(Error.ErrorType.RegistrationError, message.getString("Status")))

                }
            } else {
                logger.error {
                    "handleRegiserClient:  RegisterClient failed. Status=${message.getString("Status")}"
                }
            }

            logger.debug { "handleRegisterClient:  OUT" }
        }


        /**
         * Handles incoming deregister response messages from the server.
         *
         * @param message The message received by the handleMessage() method of the callbacks object
         */
        private fun handleDeregisterClient(message : Message) {

            logger.debug { "handleDeregisterClient:  IN - message=$message" }

            // Removal is by destination id. clients becomes a new map, never the one disconnect()
            // may be iterating.
            val client = clients.get(message.getDest())

            // Remove this client in the clients list
            val list = mutableMapOf<Int, IIrisClient>()

            clients.forEach { (k, v) ->
                if (k != message.getDest()) {
                    list[k] = v
                }
            }

            clients = list.toMap()

            if (client != null) {

                client.onDeregistered()
                client.clearRegistrationData()

                logger.debug {
                    "handleDeregisterClient:  isDisconnecting=${isDisconnecting}, clients.size=${clients.size}"
                }

                if (isDisconnecting && clients.isEmpty()) {

                    logger.debug { "handleDeregisterClient:  Notifying disconnectWaitObject" }


                }
            } else {
                logger.error {
                    "handleDeregisterClient:  Received DeregisterClient message for unknown client ${message.getDest()}"
                }
            }

            logger.debug { "handleDeregisterClient:  OUT" }
        }

        /**
         * Handles incoming name resolution messages from the server.
         *
         * @param message The control message received by the handleMessage() method of the callbacks object
         */
        private fun handleNameResolutionResponse(message: RouterControlMessage) {

            logger.debug { "handleNameResolutionResponse:  IN - message=$message" }

            val name   = message.getString("Name")
            val result = (message.getString("Status") == "Success")

            // Stays 0 when the name did not resolve; callbacks then receive 0 with result false.
            var clientId = 0

            if (result) {

                try {

                    clientId = message.getString("ClientId").toInt()

                    logger.debug { "handleNameResolutionResponse:  Adding mapping $name -> $clientId" }

                    // Add the name -> clientId mapping to the nameCache
                    nameCache.addMapping(name, clientId)

                } catch (ex : Exception) {

                    logger.error { "handleNameResolutionResponse:  $ex" }
                }
            } else {

                logger.debug { "handleNameResolutionResponse:  Could not resolve $name." }

                // Indicate the name could not be resolved
                nameCache.removeMapping(name)
            }

            // See if any callbacks are waiting for this particular name resolution
            val callback = nameRequests[name]

            // Remove this name from the nameRequests map
            nameRequests = nameRequests.filterKeys { it != name }

            // Invoke each of the callback methods for the name resolution request
            callback?.forEach {

                try {

                    it.callback(name, clientId, result)

                } catch (ex : Exception) {

                    logger.error { "handleNameResolutionResponse: $ex" }
                }
            }

            logger.debug { "handleNameResolutionResponse:  OUT" }
        }

        /**
         * Handles incoming server ping messages from the server.
         *
         * @param message The control message received by the handleMessage() method of the callbacks object
         */
        private fun handleServerPing(message : RouterControlMessage){

            logger.debug { "handleServerPing:  IN - message=$message" }

            // The request's MessageId is echoed back in the response. The name comes from the
            // first registered client, or is empty when none is registered.
            val messageId = message.getString("MessageId")

            // Get a name from a client so we can send the Server Ping
            val clientName = clients.values.firstOrNull()?.getClientName()?: ""

            // Create the ServerPingResponse message
            val ctrlMessage = ServerPingResponse(messageId, clientName, "Success" )

            // Send the message
            send(Message(0, 0, "Unknown", 0, 1, 0, ctrlMessage.toBytes()))

            logger.debug { "handleServerPing:  OUT" }
        }

        /**
         * Handles getting the ClientTypeMap from the server
         *
         * @param message The control message received by the handleMessage() method of the callbacks object
         */
        private fun handleClientTypeMapResponse(message: RouterControlMessage) {

            logger.debug { "handleClientTypeMapResponse:  IN - message=$message" }

            val typeMap = mutableMapOf<String, Byte>()

            // Types is a comma-separated list of name=value pairs. For example "X=1,Y=2" gives X
            // to 1 and Y to 2. A repeated name keeps its last value.
            message.getString("Types").split(",").forEach {

                val pair = it.split("=")

                // Each value must fit a Byte (-128..127) and each pair must contain '='. An empty
                // Types string also fails here. On failure the exception is caught by
                // handleControlMesage and setClientTypeMap is not called.
                typeMap[pair[0]] = pair[1].toByte()

            }

            serverConnection.setClientTypeMap(typeMap)

            logger.debug { "handleClientTypeMapResponse:  OUT" }

        }

        /**
         * Starts the timer that will resend names that need to be resolved.  This timer will fire every
         * three seconds as long as there are items in the nameRequests list.  The timer is stopped when
         * all names have been resolved.
         */
        private fun startNameResolverTimer() {

            logger.debug { "startNameResolverTimer:  IN" }

            nameResolverTimer.cancel()

            // First run 3000 ms after the start, then every 3000 ms.
            nameResolverTimer.schedule(3000,3000) { timerTask ->

                logger.debug { "NameResolverTimerTask.run:  IN" }

                if (!nameRequests.isEmpty()) {

                    // For now, use the first client since there may be more.  If we make this Iris
                    // specific all Iris objects connecting to this router server could decide that
                    // they handle the retransmission.

                    val clientId: Int = clients.keys.firstOrNull()?: run {

                            stopNameResolverTimer()

                            return@schedule
                        }

                    // Resend all name resolution request messages
                    nameRequests.forEach { it ->

                        logger.debug { "NameResolverTimerTask.run:  Resending name request for ${it.key}" }

                        val ctrlMessage = NameResolutionMessage(it.key)

                        val message = Message(0, clientId, "Unknown", 0, 1, 0, ctrlMessage.toBytes())

                        send(message)
                    }

                } else {
                    // Stop the timer is nameRequests is empty
                    stopNameResolverTimer()
                }

                logger.debug { "NameResolvertimerTask.run:  OUT" }

            }

            logger.debug { "startNameResolverTimer:  OUT" }

        }

        /**
         * Stops the timer thant resends unresolved names.
         */
        private fun stopNameResolverTimer() {

            logger.debug { "stopNameResolverTimer:  IN" }

            nameResolverTimer.cancel()

            logger.debug { "stopNameResolverTimer:  OUT" }

        }

        /**
         * Resets the timer that resends names that have not been resolved.
         */
        private fun resetNameResolverTimer() {

            logger.debug { "resetNameResolverTimer:  IN" }

            startNameResolverTimer()

            logger.debug { "resetNameResolverTimer:  OUT" }

        }

        override fun releaseResources() {

        }

}
