package com.bradanix.core_kmm.iris

import com.bradanix.core_kmm.iris.control.DeregisterClientMessage
import com.bradanix.core_kmm.iris.control.SubscribeMessage
import com.bradanix.core_kmm.iris.control.UnsubscribeMessage
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * A base class for Iris client implementations.
 * It handles resubscribing when registration data is set.
 * It handles queueing messages when sending by name.
 * It handles auto-resolving names.
 */
abstract class IrisClientBase(
    override val clientName: String,
    override val clientType: String,
    override val groupType: GroupType,
    override val clientUsername: String,
    override val clientPassword: String
) : IIrisClient {
    
    private val _isRegistered = MutableStateFlow(false)
    override val isRegistered: StateFlow<Boolean> = _isRegistered.asStateFlow()
    
    final override var id: Int = -1
        private set
    
    private var iris: IIris? = null
    
    /** How long to consider a message stuck, in seconds. */
    var stuckMessageTime: Int = 5
    
    /** Subscribed client types. */
    private val subscriptions = mutableSetOf<String>()
    
    /** Queued outgoing messages. */
    private var outgoingQueue = listOf<OutgoingMessage>()
    
    /**
     * A message waiting to be sent.
     * [destId] will be null if only the name can be determined.
     */
    private data class OutgoingMessage(
        val destId: Int?,
        val destName: String?,
        val body: ByteArray,
        val timeQueued: Long
    ) {
        // Equality and hash ignore body, so two entries with the same destination and queue time
        // compare equal whatever their bytes. toString leaves the body out as well.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other == null || this::class != other::class) return false
            
            other as OutgoingMessage
            
            if (destId != other.destId) return false
            if (destName != other.destName) return false
            if (timeQueued != other.timeQueued) return false
            
            return true
        }
        
        override fun hashCode(): Int {
            var result = destId ?: 0
            result = 31 * result + (destName?.hashCode() ?: 0)
            result = 31 * result + timeQueued.hashCode()
            return result
        }
        
        override fun toString(): String = "OutgoingMessage [destName=${destName ?: "null"}, destId=${destId ?: "null"}, timeQueued=$timeQueued]"
    }
    
    override fun send(name: String?, body: ByteArray) {
        logger.debug {
            "send:  IN - name=$name, body.size=${body.size}"
        }
        
        // Throws IllegalStateException unless registered and the connection is Connected. Nothing
        // is queued in that case.
        check(isRegistered.value && iris?.getState() == ConnectionState.Connected) {
            "Not connected"
        }
        
        queueOutgoingMessage(destName = name, destId = null, body = body)
        
        logger.debug {
            "send:  OUT"
        }
    }
    
    override fun send(id: Int, body: ByteArray) {
        logger.debug {
            "send:  IN - id=$id, body.size=${body.size}"
        }
        
        // Same precondition as the name overload: this throws rather than queueing while
        // disconnected.
        check(isRegistered.value && iris?.getState() == ConnectionState.Connected) {
            "Not connected"
        }
        
        queueOutgoingMessage(destName = null, destId = id, body = body)
        
        logger.debug {
            "send:  OUT"
        }
    }
    
    override fun subscribe(clientType: String) {
        logger.debug {
            "subscribe:  IN - clientType=${this.clientType}"
        }
        
        // The type is kept even while unregistered so setRegistrationData can resend it later. The
        // set drops duplicates, but a repeat call while registered still sends another
        // SubscribeMessage.
        subscriptions.add(clientType)
        
        if (isRegistered.value) {
            send(
                Message(
                    0,
                    this.id,
                    this.clientType,
                    0,
                    1,
                    0,
                    SubscribeMessage(clientType).toBytes()
                )
            )
        }
        
        logger.debug {
            "subscribe:  OUT"
        }
    }
    
    override fun unsubscribe(clientType: String) {
        logger.debug {
            "unsubscribe:  IN - clientType=${this.clientType}"
        }
        
        // Removal also keeps the type out of future resubscription. No unsubscribe is sent while
        // unregistered.
        subscriptions.remove(clientType)
        
        if (isRegistered.value) {
            send(
                Message(
                    0,
                    this.id,
                    this.clientType,
                    0,
                    1,
                    0,
                    UnsubscribeMessage(clientType).toBytes()
                )
            )
        }
        
        logger.debug {
            "unsubscribe:  OUT"
        }
    }
    
    override fun publish(body: ByteArray) {
    }
    
    override fun deregister() {
        logger.debug {
            "deregister:  IN"
        }
        
        // Only a registered client sends the deregistration. The id and connection are kept until
        // clearRegistrationData.
        if (isRegistered.value) {
            send(
                Message(
                    0,
                    this.id,
                    clientType,
                    0,
                    1,
                    0,
                    DeregisterClientMessage(id).toBytes()
                )
            )
        }
        
        logger.debug {
            "deregister:  OUT"
        }
    }
    
    /**
     * An id of 0 counts as unregistered, so no subscriptions are sent for it.
     */
    override fun setRegistrationData(id: Int, iris: IIris?) {
        this.id = id
        this.iris = iris
        
        // Must be registered before resubscribing, otherwise subscribe() sends nothing.
        this._isRegistered.value = id != 0
        
        // Resubscribe to our topics.
        logger.debug {
            "setRegistrationData:  Resubscribing ${subscriptions.size} subscriptions."
        }
        subscriptions.forEach { subscribe(it) }
    }
    
    /**
     * Subscriptions and queued messages are kept, so the next setRegistrationData resubscribes.
     * While iris is null, queued messages stay where they are and sending does nothing.
     */
    override fun clearRegistrationData() {
        this.id = -1
        this._isRegistered.value = false
        this.iris = null
    }
    
    /**
     * Sends the message to [destId] if it is known; otherwise looks up the client id for [destName],
     * queueing the message until the name is resolved.
     */
    private fun queueOutgoingMessage(
        destName: String?,
        destId: Int?,
        body: ByteArray
    ) {
        logger.debug {
            "queueOutgoingMessage:  IN - destName=$destName, destId=$destId"
        }
        
        val currentIris = iris
        if (destId != null) {
            // We have a client id, all good!
            sendOrQueue(destName, destId, body)
        } else {
            if (destName != null && currentIris != null) {
                // If we have a name, check to see if the name is registered before blasting it through the send service.
                val resolvedClientId = currentIris.getClientIdForName(destName)
                
                // A known name goes straight to sendOrQueue. An unknown one is queued with destId
                // null, and resolveName is called once per message, even if the same name is
                // already being resolved.
                if (resolvedClientId != null) {
                    // Name was known, so send the message directly.
                    sendOrQueue(destName, resolvedClientId, body)
                    // Otherwise, queue the message and resolve the name.
                } else {
                    // Hold the message in the queue.
                    outgoingQueue += OutgoingMessage(
                        destId = destId,
                        destName = destName,
                        body = body,
                        timeQueued = currentIris.getTimeStamp()
                    )
                    
                    // Attempt to resolve the name.
                    currentIris.resolveName(id, destName, NameCallback())
                }
            } else {
                // Without a client id or a name, we are unable to send.
                logger.error {
                    "queueOutgoingMessage:  No destination specified."
                }
                // A missing destination is reported through onError instead of being thrown,
                // unlike the disconnected case in send.
                onError(Error(Error.ErrorType.DeliveryError, "No destination specified.", body))
            }
        }
        
        logger.debug {
            "queueOutgoingMessage:  OUT"
        }
    }
    
    /**
     * Attempts to send a message to [dest].
     * If there are other messages waiting in the queue, then this message is queued until those are first completed.
     */
    private fun sendOrQueue(destName: String?, dest: Int, body: ByteArray) {
        logger.debug {
            "sendOrQueue:  IN - destName=$destName, destId=$dest"
        }
        
        // With no connection the message is dropped without any error callback.
        val currentIris = iris ?: return
        
        // If there are nothing in the queue, we can send it immediately.  Otherwise, it must be added to the queue, then the queue must be processed.
        if (outgoingQueue.isEmpty()) {
            send(
                Message(
                    dest,
                    id,
                    clientType,
                    0,
                    0,
                    0,
                    body
                )
            )
        } else {
            // Queue the message, and process the queue.
            outgoingQueue += OutgoingMessage(
                destId = dest,
                destName = destName,
                body = body,
                timeQueued = currentIris.getTimeStamp()
            )
            // Appending before flushing keeps delivery in queue order, so a message with a known
            // id never overtakes earlier unresolved ones.
            sendReadyMessages()
        }
        
        logger.debug {
            "sendOrQueue:  OUT"
        }
    }
    
    /**
     * Attempts to send any queued messages where the [OutgoingMessage.destId] is known and send them on their way.
     */
    private fun sendReadyMessages() {
        logger.debug {
            "sendReadyMessages:  IN"
        }
        
        var stuckMessages = 0
        var discardedMessages = 0
        var waitingForNameResolution = 0
        
        // Only the head is examined. A head still waiting for name resolution blocks everything
        // behind it, even messages whose id is known.
        while (outgoingQueue.firstOrNull() != null && iris != null) {
            val nextMessage = outgoingQueue.first()
            
            // Branch order matters. A known id is sent whatever its age, and only unresolved
            // messages can expire. Timestamps are compared in milliseconds, so the default
            // stuckMessageTime of 5 drops one queued more than 5000 ms ago. A message whose
            // resolution failed counts as stuck when old enough, and is otherwise discarded below.
            if (nextMessage.destId != null) {
                // The destination is known, so take it off the queue and send it.
                outgoingQueue = outgoingQueue.drop(1)
                
                // Regardless of how long that message sat in the queue, we don't care anymore
                send(
                    Message(
                        nextMessage.destId,
                        id,
                        clientType,
                        0,
                        0,
                        0,
                        nextMessage.body
                    )
                )
                // Check to see if the next message is stuck.
            } else if (nextMessage.timeQueued < iris!!.getTimeStamp() - stuckMessageTime * 1000) {
                logger.error {
                    "sendReadyMessages:  Found stuck message in outgoing queue.  m=$nextMessage"
                }
                
                // Drop it.
                outgoingQueue = outgoingQueue.drop(1)
                
                stuckMessages++
            } else if (nextMessage.destName != null) {
                // If the top message is not stuck, but it is still waiting for name resolution, then just break.
                waitingForNameResolution = 1
                // waitingForNameResolution is therefore only ever 0 or 1. Stuck messages expire
                // only when something calls this method again.
                break
            } else {
                // If the top message is not stuck, and it has no name or ID, kill it.
                outgoingQueue = outgoingQueue.drop(1)
                
                logger.debug {
                    "sendReadyMessages:  Discarding message for failed name resolution."
                }
                discardedMessages++
            }
        }
        
        if (stuckMessages > 0 || discardedMessages > 0 || waitingForNameResolution > 0) {
            logger.error {
                "sendReadyMessages: " +
                    "Discarded stuck messages: $stuckMessages; " +
                    "discarded messages with no id and no name: $discardedMessages; " +
                    "message with no id but with name left in the queue: $waitingForNameResolution"
            }
        }
        
        logger.debug {
            "sendReadyMessages:  OUT"
        }
    }
    
    /**
     * Sends the message if there is a connection to Iris.
     */
    private fun send(m: Message) {
        logger.verbose {
            "send:  IN - m=$m"
        }
        
        // Without a connection the message is silently discarded.
        iris?.send(m)
        
        logger.verbose {
            "send:  OUT"
        }
    }

    /** A callback for name resolution. */
    inner class NameCallback : INameResolverCallback {
        /**
         * Callback when an asynchronous name resolution has completed.
         * @param name The name that was attempting resolution.
         * @param clientId The resolved client ID; only used if [success] is true.
         * @param success If true, the name was resolved; if false, queued messages for [name] are reported as errors and lose their name.
         */
        override fun callback(name: String, clientId: Int, success: Boolean) {
            logger.debug {
                "NameCallback.callback:  IN - name=$name, clientId=$clientId, success: $success, queue: $outgoingQueue"
            }
            
            // A result applies to every queued message with that name. On failure each message
            // gets its own onError and loses its name, so sendReadyMessages then drops it as stuck
            // or discarded.
            outgoingQueue = outgoingQueue.map {
                if (it.destName == name) {
                    if (success) {
                        logger.debug {
                            "NameCallback.callback:  copying clientId $clientId"
                        }
                        it.copy(destId = clientId)
                    } else {
                        // Trigger the error callback for the specific message
                        this@IrisClientBase.onError(Error(Error.ErrorType.NameError, name, it.body))
                        it.copy(destName = null)
                    }
                } else {
                    it
                }
            }
            
            logger.debug {
                "NameCallback.callback: new queue: $outgoingQueue"
            }
            
            // Flush whatever messages we can.
            sendReadyMessages()
            
            logger.debug {
                "NameCallback.callback:  OUT"
            }
        }
    }
}
