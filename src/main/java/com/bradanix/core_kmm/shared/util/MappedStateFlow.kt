/*
 * Derives a read-only state view of another state flow by applying the mapper on each read and to
 * each upstream value that is collected.
 */
package com.bradanix.core_kmm.shared.util

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow

// Read-only StateFlow exposing the upstream value through mapper, emitting only distinct mapped values.
internal class MappedStateFlow<T, R>(
    private val upstream: StateFlow<T>,
    private val mapper: (T) -> R
) : StateFlow<R> {

    override val replayCache get() = listOf(value)

    override suspend fun collect(collector: FlowCollector<R>): Nothing {
        // The Unset sentinel differs from any mapped value, so the first value is always emitted,
        // even when it is null.
        var previous: Any? = Unset

        upstream.collect { next ->
            val mapped = mapper(next)
            if (mapped != previous) {
                previous = mapped
                collector.emit(mapped)
            }
        }
    }

    override val value: R get() = mapper(upstream.value)

    private object Unset
}
