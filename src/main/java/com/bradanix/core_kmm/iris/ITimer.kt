/*
 * Schedules an action after a delay and optional initial delay, and cancels it.
 */
package com.bradanix.core_kmm.iris

interface ITimer {
     fun schedule(
         delay: Long,
         initialDelay: Long = 0,
         action: (proceedToNext: Boolean) -> Unit)
    fun cancel()
}
