/*
 * Declares remote configuration calls for feature lookup, per-service key fetching, version
 * checks, and notification or analytics registration, each returning Completed. Only
 * getServiceKeys and updateFirebaseAnalyticsId take an authToken argument.
 */
package com.bradanix.core_kmm.barlink.service

import com.bradanix.core_kmm.barlink.data.config.Feature
import com.bradanix.core_kmm.barlink.data.config.VersionAction
import com.bradanix.core_kmm.barlink.util.ConfigManager
import com.bradanix.core_kmm.barlink.util.NotificationStatus
import com.bradanix.core_kmm.shared.util.Completed

interface ConfigService {

    /**
     * Takes several feature names but yields a single Feature value for all of them.
     */
    suspend fun getFeature(features: List<String>): Completed<Feature>

    /**
     * Keys the response leaves out or maps to null are dropped from the map.
     */
    suspend fun getServiceKeys(
        authToken: String,
        services: List<ConfigManager.ApiKeys>
    ): Completed<Map<ConfigManager.ApiKeys, String>>

    suspend fun checkVersion(version: String): Completed<VersionAction>

    suspend fun registerForNotifications(
        token: String,
    ): Completed<Unit>

    suspend fun updateNotificationStatus(
        id: Int,
        status: NotificationStatus
    ): Completed<Unit>

    suspend fun updateFirebaseAnalyticsId(
        id: String,
        authToken: String
    ): Completed<Unit>

}
