/*
 * Contract for app configuration: fetching service keys and feature flags, handling notification
 * registration and events, and holding version, promo and onboarding state.
 */
package com.bradanix.core_kmm.barlink.repository

import com.bradanix.core_kmm.barlink.data.config.Feature
import com.bradanix.core_kmm.barlink.data.config.VersionAction
import com.bradanix.core_kmm.barlink.data.config.VersionState
import com.bradanix.core_kmm.barlink.util.ConfigManager
import com.bradanix.core_kmm.barlink.util.NavAction
import com.bradanix.core_kmm.barlink.util.NotificationStatus
import com.bradanix.core_kmm.shared.util.Completed
import kotlinx.coroutines.flow.StateFlow

interface ConfigRepo {
    val hideInAppMessages: Boolean

    /**
     * Maps each requested key the server answered to its value.
     */
    suspend fun getServiceKeys(
        authToken: String,
        services: List<ConfigManager.ApiKeys>
    ): Completed<Map<ConfigManager.ApiKeys, String>>

    suspend fun getFeatureFlags(): Completed<Feature>

    suspend fun updateNotificationStatus(id: Int, status: NotificationStatus): Completed<Unit>
    /**
     * This call does not suspend and returns nothing, so callers do not wait for an outcome.
     */
    fun sendNotificationEvent(received: Boolean, type: String, failReason: String?)
    suspend fun registerForNotifications(token: String)
    var notificationToken: String?

    val versionState: VersionState
    /**
     * Unlike the plain versionState value, versionAction is a StateFlow that can be observed.
     */
    val versionAction: StateFlow<VersionAction>

    /**
     * Nullable and settable, so callers can store a pending promo action and clear it with null.
     */
    var promoData: NavAction.Promo?

    suspend fun updateFirebaseAnalyticsId(id: String)
    fun showOnboarding(): Boolean

}
