/*
 * Shared helpers for a Kotlin Multiplatform module: Moko resource descriptors, a shared flow
 * factory, null-aware number and Boolean checks, list and map helpers, and logging wrappers. The
 * top-level logger is used by the receiverless log helpers and by logException. Each Safe wrapper
 * runs its KmLog call inside runCatching and passes any failure to logException. logException
 * reports the failure through iSafe and returns the Result unchanged. The JvmName functions give
 * JVM callers fixed names for these properties and extensions.
 */
package com.bradanix.core_kmm.shared.util

import dev.icerock.moko.resources.ImageResource
import dev.icerock.moko.resources.desc.Raw
import dev.icerock.moko.resources.desc.RawStringDesc
import dev.icerock.moko.resources.desc.StringDesc
import dev.icerock.moko.resources.desc.image.ImageDescResource
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.StateFlow
import org.lighthousegames.logging.KmLog
import org.lighthousegames.logging.logging

val emptyStringDesc: RawStringDesc = StringDesc.Raw("")

val logger = logging()

@JvmName("emptyStringDescOf") fun getEmptyStringDesc() = emptyStringDesc
@JvmName("loggerOf") fun getLogger() = logger

/**
 * One extra buffer slot with DROP_OLDEST lets tryEmit succeed instead of suspending; when the
 * buffer is full, the oldest buffered value is discarded.
 */
internal fun <T> MyMutableSharedFlow(
    replay: Int = 0,
    initial: T? = null
): MutableSharedFlow<T> = MutableSharedFlow<T>(
    replay = replay,
    extraBufferCapacity = 1,
    onBufferOverflow = BufferOverflow.DROP_OLDEST
).apply {
    // With no collectors and replay 0, the emitted value is not kept, so initial only reaches
    // later collectors when replay is at least 1.
    if(initial != null) this.tryEmit(initial)
}

fun MutableSharedFlow<Unit>.tryEmit() {
    tryEmit(Unit)
}

infix fun <T,R> StateFlow<T>.stateMap(transform: (T) -> R): StateFlow<R> =
    MappedStateFlow(this, mapper = transform)

fun <T> T.asList(): List<T> = listOf(this)
fun <T> asList(vararg elements: T): List<T> = elements.toList()

fun <T> lazyPub(initializer: () -> T): Lazy<T> =
    lazy(mode = LazyThreadSafetyMode.PUBLICATION, initializer = initializer)

// -Int.MAX_VALUE marks an unset value; null counts as unset too
val Number?.isDefault: Boolean
    /**
     * Null maps to -Int.MAX_VALUE and so counts as default; non-Int numbers go through toInt, so
     * 3.7 becomes 3 and is not default.
     */
    inline get() = (this?.let { it as? Int ?: it.toInt() } ?: -Int.MAX_VALUE) == -Int.MAX_VALUE
@JvmName("isDefaultOf") fun Number?.isDefault() = isDefault

@Suppress("UNCHECKED_CAST")
fun <T : Number> T?.orZero(default: T = 0 as T): T = this ?: default

/**
 * This compares by equality with the Int 0, so 0L or 0.0 give false.
 */
fun Number?.zeroOrNull(): Boolean = this.let { it == null || it == 0 }

inline val  Int.isEven: Boolean
    get() = this % 2 == 0

inline fun String?.toIntOr(fallback: Int = 0) = this?.toIntOrNull() ?: fallback

val Boolean?.isTrue: Boolean
    inline get() = this == true
@JvmName("isTrueOf") fun Boolean?.isTrue() = isTrue

val Boolean?.isFalse: Boolean
    inline get() = this == false

fun Boolean?.falseOrNull(): Boolean = !this.isTrue

inline fun String.addIf(b: Boolean, add: () -> String) = if(b) this + add() else this

/**
 * Works on a copy and returns it: the first match is swapped in place, so [a, b, c] with b matched
 * gives [a, x, c]; with no match, elem is appended.
 */
fun <T> List<T>.replaceFirst(elem: T, filter: (T) -> Boolean): List<T> = toMutableList().apply {
    var index = indexOfFirst(filter)
    if(index < 0) add(elem)
    else {
        removeAt(index)
        add(index, elem)
    }
}

fun ImageResource.toDesc() = ImageDescResource(this)

inline val Any.TAG
    get() = "KMM ${this::class.simpleName}"
@JvmName("tagOf") fun getTAG(any: Any) = any.TAG
@JvmName("tagExt") fun Any.getTAG() = TAG

/**
 * Returns the same Result so the call can sit in a chain; a success logs nothing.
 */
fun <T> Result<T>.logException(logDetails: String): Result<T>  {
    exceptionOrNull()?.also { exception ->
        logger.iSafe { "CAUGHT exception $exception\n in trying to $logDetails" }
    }
    return this
}

/**
 * Entries whose key or value is null are dropped.
 */
inline fun <K, V> Map<K?, V?>.filterNotNull(): Map<K, V> =
    buildMap {
        this@filterNotNull.forEach { (k, v) ->  if(k != null && v != null) put(k, v)}
    }

inline fun KmLog.vSafe(
    tag: String? = null,
    msg: () -> Any?
) {
    // An exception from the message lambda or the logger is caught and logged here instead of
    // reaching the caller.
    runCatching {
        v(tag, msg)
    }.logException("vSafe")
}

// Receiverless forms log through the shared logger.
inline fun vSafe(tag: String? = null, msg: () -> Any?) = logger.vSafe(tag, msg)
inline fun dSafe(tag: String? = null, msg: () -> Any?) = logger.dSafe(tag, msg)

/**
 * Tags a debug message with the thread it was built on.
 */
fun tDebug(msg: String) = "[${Thread.currentThread().name}] $msg"

inline fun KmLog.dSafe(
    tag: String? = null,
    msg: () -> Any?
) {
    runCatching {
        d(tag, msg)
    }.logException("dSafe")
}

inline fun KmLog.iSafe(
    tag: String? = null,
    msg: () -> Any?
) {
    runCatching {
        i(tag, msg)
    }.logException("iSafe")
}

inline fun KmLog.wSafe(
    err: Throwable? = null,
    tag: String? = null,
    msg: () -> Any?
) {
    runCatching {
        w(err, tag, msg)
    }.logException("wSafe")
}

inline fun KmLog.eSafe(
    err: Throwable? = null,
    tag: String? = null,
    msg: () -> Any?
) {
    runCatching {
        e(err, tag, msg)
    }.logException("eSafe")
}
