/*
 * Listens on the broadcast channel given by IrisClientCreds.PlayerAll and turns restart-trivia
 * messages into emissions on a shared flow. The base class invokes the overridden callbacks, and
 * each one logs what it received. Only onMessage does more: it decodes the body into an
 * IrisMessage, and for PlayerRestartTrivia it emits Unit so that collectors of restartTrivia can
 * react.
 */
package com.bradanix.core_kmm.barlink.iris

import com.bradanix.core_kmm.iris.Error
import com.bradanix.core_kmm.iris.IrisClientBase
import com.bradanix.core_kmm.iris.Message
import com.bradanix.core_kmm.iris.logger
import com.bradanix.core_kmm.shared.service.myJson
import com.bradanix.core_kmm.shared.util.MyMutableSharedFlow
import com.bradanix.core_kmm.shared.util.logException
import com.bradanix.core_kmm.shared.util.tryEmit

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class PlayerAllClient(
    val creds: IrisClientCreds.PlayerAll
) : IrisClientBase(creds.name, creds.clientType, creds.groupType, creds.username, creds.password) {

    private val tag = creds.name
    private val _restartTrivia: MutableSharedFlow<Unit> = MyMutableSharedFlow()
    val restartTrivia: SharedFlow<Unit> = _restartTrivia.asSharedFlow()

    override fun onRegistered() {
        // Logging is wrapped in runCatching, so a logger failure goes to logException instead of
        // escaping the callback.
        runCatching { logger.d { "$tag - registered" } }.logException("dSafe")
    }

    override fun onDeregistered() {
        runCatching { logger.d { "$tag - deregistered" } }.logException("dSafe")
    }

    override fun onMessage(message: Message?) {
        runCatching { logger.d { "$tag - onMessage: $message" } }.logException("dSafe")

        // A null message or a null body returns before decoding; any decoded type other than
        // PlayerRestartTrivia is dropped.
        when (val typedMessage = message?.bodyAsString?.let {
            myJson.decodeFromString<IrisMessage>(it)
        } ?: return) {
            // Handle Player Messages
            is IrisMessage.PlayerRestartTrivia -> _restartTrivia.tryEmit()
            // All other messages are ignored
            else -> return
        }
    }

    override fun onEvent(message: Message?) {
        runCatching { logger.d { "$tag - onEvent: $message" } }.logException("dSafe")
    }

    override fun onError(error: Error?) {
        runCatching { logger.d { "$tag - onError: $error" } }.logException("dSafe")
    }
}
