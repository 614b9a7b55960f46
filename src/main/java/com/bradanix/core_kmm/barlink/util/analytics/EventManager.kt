package com.bradanix.core_kmm.barlink.util.analytics

/**
 * [EventManager] is an interface that allows us to send [AppEvent]'s to our [EventReporter]s
 */
interface EventManager {
    /**
     * Reports one event and applies any user properties or user id it carries.
     */
    fun sendEvent(event: AppEvent)

}
