/*
 * Sends each event to every reporter in eventReporters, which stays empty until it is assigned,
 * then applies the event's non-null user properties and, if present, its user id.
 */
package com.bradanix.core_kmm.barlink.util.analytics

import com.bradanix.core_kmm.shared.util.filterNotNull
import org.koin.core.component.KoinComponent

internal object EventManagerImpl : EventManager, KoinComponent {

    var eventReporters: List<EventReporter> = emptyList()

    private fun setUserProperty(key: String, value: Any) {
        eventReporters.forEach { it.setUserProperty(key, value.toString()) }
    }

    private fun setUserId(userId: String) {
        eventReporters.forEach { it.setUserId(userId) }
    }

    override fun sendEvent(event: AppEvent) {
        // Identify events are not reported as events; they only update user properties and the
        // user id.
        if (event !is AppEvent.UserIdentifyEvent) {
            eventReporters.forEach { it.reportEvent(event) }
        }
        event.userProps.filterNotNull().forEach { prop ->
            setUserProperty(prop.key, prop.value)
        }
        event.userId?.let { id ->
            setUserId(id)
        }
    }
}
