/*
 * Listens on the venue's iris channel and republishes two message types as flows: schedule changes
 * as the new schedule id, and local rank as the rank number. It sends nothing, and registration,
 * events and errors are only logged.
 */
package com.bradanix.core_kmm.barlink.iris

import com.bradanix.core_kmm.iris.Error
import com.bradanix.core_kmm.iris.IrisClientBase
import com.bradanix.core_kmm.iris.Message
import com.bradanix.core_kmm.iris.logger
import com.bradanix.core_kmm.shared.service.myJson
import com.bradanix.core_kmm.shared.util.MyMutableSharedFlow
import com.bradanix.core_kmm.shared.util.logException
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * The venue channel: the player's local rank and changes of the venue's schedule id.
 */
class PlayerLocationClient(
    val creds: IrisClientCreds.PlayerLocation
) : IrisClientBase(creds.name, creds.clientType, creds.groupType, creds.username, creds.password) {

    private val tag = creds.name

    /**
     * Each PlayerLocationScheduleChange emits its scheduleId here through tryEmit.
     */
    private val _scheduleIdChange: MutableSharedFlow<Int> = MyMutableSharedFlow()
    val scheduleIdChange: SharedFlow<Int> = _scheduleIdChange.asSharedFlow()

    /**
     * Each LocalRank message emits its rank here.
     */
    private val _userLocalRank: MutableSharedFlow<Int> = MyMutableSharedFlow()
    val userLocalRank: SharedFlow<Int> = _userLocalRank.asSharedFlow()

    override fun onRegistered() {
        runCatching { logger.d { "$tag - registered" } }.logException("dSafe")
    }

    override fun onDeregistered() {
        runCatching { logger.d { "$tag - deregistered" } }.logException("dSafe")
    }

    override fun onMessage(message: Message?) {
        // Logging is wrapped so that a failure goes to logException rather than out of the
        // callback.
        runCatching { logger.d { "$tag - onMessage: $message" } }.logException("dSafe")
        // The body is decoded as IrisMessage. A null message or body returns early, and every type
        // besides these two is dropped.
        when (val typedMessage = message?.bodyAsString?.let { myJson.decodeFromString<IrisMessage>(it) } ?: return) {
            is IrisMessage.PlayerLocationScheduleChange -> _scheduleIdChange.tryEmit(typedMessage.scheduleId)
            is IrisMessage.LocalRank -> _userLocalRank.tryEmit(typedMessage.rank)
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
