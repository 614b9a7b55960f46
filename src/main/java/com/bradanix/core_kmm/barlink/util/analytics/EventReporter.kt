package com.bradanix.core_kmm.barlink.util.analytics

/**
 * [EventReporter] is a class that takes an [AppEvent] and uses some platform (or other) specific
 * API to log the event to be viewed later.
 *
 * For instance, a class `DatadogEventReporter` could inherit from [EventReporter], and in [reportEvent]
 * call `DatadogRumLogger.logEvent(event)` so that the event gets logged to our Datadog dashboard.
 */
abstract class EventReporter {
    abstract fun reportEvent(event: AppEvent)
    /**
     * EventManagerImpl always passes values already converted with toString().
     */
    abstract fun setUserProperty(key: String, value: String)
    /**
     * This is called only when an event carries a non-null user id.
     */
    abstract fun setUserId(userId: String)
}
