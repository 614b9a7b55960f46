/*
 * Helpers that wrap values as Success, optionally print each flow item, and drive a
 * Loading-then-result refresh into a shared flow.
 */
package com.bradanix.core_kmm.shared.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.onEach
import kotlin.coroutines.CoroutineContext

fun <T> T.toResource() = Success(this)

internal fun <T> Flow<T>.logEach(
    tag: String,
    logEnabled: Boolean = true
) = if (logEnabled) {
    this.onEach {
        println("$tag Flow.onEach it=${it}")
    }
} else {
    this
}

// Emits Loading first, then the refresher's result computed on the given context.
suspend fun <T : Resource<*>> MutableSharedFlow<T>.loadRefresh(
    coroutineContext : CoroutineContext,
    refresher: suspend CoroutineScope.() -> T
) {
    // If refresher throws, the exception propagates after Loading was already emitted, so no
    // result follows it.
    emit(Loading as T)
    emit(withContext(coroutineContext) { refresher() })
}
