package com.bradanix.core_kmm.barlink.util

import kotlinx.datetime.Clock

/** Wall-clock epoch milliseconds. */
fun nowMillis(): Long = Clock.System.now().toEpochMilliseconds()

/** Seconds to milliseconds. */
fun toMillis(seconds: Double): Long = (seconds * 1000).toLong()

fun Int.toMillis(): Long = this * 1000L
