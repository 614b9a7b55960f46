package com.bradanix.amismartbar.util.data

import android.content.Context
import com.bradanix.core_kmm.barlink.util.analytics.AppEvent
import com.bradanix.core_kmm.barlink.util.analytics.EventReporter
import com.bradanix.core_kmm.shared.util.logger

/**
 * Reports the app's analytics events. No analytics SDK is served here, so the events, user
 * properties and user id are written to the log, where they can be read later.
 */
internal class FirebaseEventReporter(private val context: Context) : EventReporter() {
    override fun reportEvent(event: AppEvent) {
        logger.i { "${context.packageName} event: $event" }
    }

    override fun setUserProperty(key: String, value: String) {
        logger.i { "${context.packageName} user property: $key=$value" }
    }

    override fun setUserId(userId: String) {
        logger.i { "${context.packageName} user id: $userId" }
    }
}
