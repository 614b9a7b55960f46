package com.bradanix.core_kmm.iris

/**
 * Each incoming Message is passed as a non-null argument.
 */
interface IIncomingMessageHandler {
    /**
     * Message handling callback for when messages are received
     *
     * @param message  as the Message
     */
    fun handleMessage(message: Message)
}
