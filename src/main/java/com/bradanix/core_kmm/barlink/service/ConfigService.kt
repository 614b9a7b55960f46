package com.bradanix.core_kmm.barlink.service

import com.bradanix.core_kmm.barlink.data.config.Feature
import com.bradanix.core_kmm.barlink.data.config.VersionAction
import com.bradanix.core_kmm.barlink.util.ConfigManager
import com.bradanix.core_kmm.barlink.util.NotificationStatus
import com.bradanix.core_kmm.shared.util.Completed

interface ConfigService {

    suspend fun getFeature(features: List<String>): Completed<Feature>

    /**
     * Values are nullable, so a requested key can come back as null even when the call succeeds.
     */
    suspend fun getServiceKeys(
        authToken: String,
        services: List<ConfigManager.ApiKeys>
    ): Completed<Map<ConfigManager.ApiKeys, String?>>

    /**
     * A successful result may hold null, meaning there is no VersionAction for this version.
     */
    suspend fun checkVersion(version: String): Completed<VersionAction?>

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
