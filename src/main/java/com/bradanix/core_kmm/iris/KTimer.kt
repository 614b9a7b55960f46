package com.bradanix.core_kmm.iris

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

/**
 * Only one repeating job runs at a time, because each schedule call cancels the previous one
 * first.
 */
class KTimer : ITimer {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    private var job: Job? = null

    private var starting = false
    val isRunning: Boolean
        get() = starting || job != null

    override fun cancel() {
        logger.d { "KMM cancel IN - Timer runningJob = $job" }
        job?.cancel()
        job = null;
        starting = false
    }

    override fun schedule(delay: Long, initialDelay: Long, action: (firstCall: Boolean) -> Unit) {
        // starting blocks re-entry from the moment a schedule call has cancelled the previous job
        // until its coroutine starts running. While it is set, a second schedule call returns without effect.
        if (starting) return; // a schedule call is already starting

        logger.d { "KMM schedule IN - Timer with delay: $delay, initialDelay: $initialDelay, runningJob = $job" }

        cancel()
        starting = true

        job = scope.launch {
            starting = false
            delay(initialDelay)
            action(true)
            // A delay of zero or less runs the action only once, after initialDelay, with
            // firstCall true.
            if (delay > 0) {
                while (true) {
                    // These checks stop the loop once the job is cancelled, before another wait or
                    // action begins.
                    ensureActive()
                    logger.v { "KMM $this - Timer : starting delay $delay" }
                    delay(delay)
                    ensureActive()
                    logger.v { "KMM $this - Timer : triggering action" }
                    action(false)
                }
            }
        }
    }
}
