/*
 * Calls the backend's config, version-check, analytics and push-notification endpoints for the
 * app. Each method builds a Request with Request.Builder from its arguments and from values read
 * from the injected BaseDataStore: the device UUID, the current user and the current location. If
 * build() returns null, the method returns BaseFailure(BaseError.InvalidRequest) without any
 * network call; otherwise it sends the request through MyApiClient. A successful reply becomes the
 * method's result: a key map, a decoded VersionAction or Feature, or Unit when only the outcome
 * matters. No state is kept between calls beyond the two injected collaborators.
 */
package com.bradanix.core_kmm.barlink.service

import com.bradanix.core_kmm.barlink.data.config.Feature
import com.bradanix.core_kmm.barlink.data.config.VersionAction
import com.bradanix.core_kmm.barlink.storage.getCurrentLocation
import com.bradanix.core_kmm.barlink.storage.getUser
import com.bradanix.core_kmm.barlink.util.ConfigManager
import com.bradanix.core_kmm.barlink.util.NotificationStatus
import com.bradanix.core_kmm.shared.service.BaseError
import com.bradanix.core_kmm.shared.service.getMyJson
import com.bradanix.core_kmm.shared.service.optJsonObject
import com.bradanix.core_kmm.shared.service.Request
import com.bradanix.core_kmm.shared.util.BaseDataStore
import com.bradanix.core_kmm.shared.util.BaseFailure
import com.bradanix.core_kmm.shared.util.Completed
import com.bradanix.core_kmm.shared.util.Platform
import com.bradanix.core_kmm.shared.util.getPlatform
import com.bradanix.core_kmm.shared.util.logException
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive
import org.koin.core.component.KoinComponent

/**
 * The store is queried inside every call rather than read once here, so a changed user, location
 * or device UUID shows up in the next request built.
 */
internal class ConfigServiceImpl(
    private val apiClient: MyApiClient,
    private val store: BaseDataStore
) : ConfigService, KoinComponent {
    override suspend fun getServiceKeys(
        authToken: String,
        services: List<ConfigManager.ApiKeys>
    ): Completed<Map<ConfigManager.ApiKeys, String>> {
        val request = Request.Builder()
            .addParamToJsonBody("authentication", authToken)
            .addParamToJsonBody(
                "platform",
                getPlatform().name.lowercase(),
            )
            .addParamToJsonBody(
                "services",
                services.map { it.id }
            ).build()
            ?: return BaseFailure(BaseError.InvalidRequest)

        // The result is built by walking the requested services, not the reply, so ids the server
        // returns that were not asked for are ignored. Requested ids that are missing or whose
        // content is null are dropped. Example: services A(id "x") and B(id "y") with reply
        // {"x":"k1"} give {A="k1"}.
        return apiClient.post("config/v2/getServiceKeys", request)
            .mapOrFail {
                services.mapNotNull { service ->
                    val value = it[service.id]?.let { element ->
                        when (String::class) {
                            Int::class -> element.jsonPrimitive.intOrNull
                            Boolean::class -> element.jsonPrimitive.booleanOrNull
                            else -> element.jsonPrimitive.contentOrNull
                        }
                    } as? String? ?: return@mapNotNull null
                    service to value
                }.toMap()
            }
    }

    /**
     * Puts the version in the path and the lowercased platform name in the os query parameter. The
     * reply's "action" field, decoded as a VersionAction, is the result, and a reply without that
     * field makes the non-null assertion throw inside the mapping.
     */
    override suspend fun checkVersion(version: String): Completed<VersionAction> {
        return apiClient.get(
            "version/check/$version",
            (Request.Builder()
                .addParamToUrl(
                    "os",
                    getPlatform().name.lowercase(),
                )
                .addDeviceUuidParams(store.deviceUUID)
                .build()
                ?: return BaseFailure(BaseError.InvalidRequest)).params
        ).mapOrFail {
            with(getMyJson()) {
                decodeFromJsonElement(
                    VersionAction.serializer(),
                    it["action"]!!
                )
            }
        }
    }

    /**
     * Asks for the named flags, scoped by the stored user and current location when they exist;
     * null is passed to the builder when either is absent. The reply's featureFlags object is
     * decoded into a single Feature.
     */
    override suspend fun getFeature(features: List<String>): Completed<Feature> {
        return apiClient.post(
            "config/getFeatureFlags",
            Request.Builder()
                .addParamToJsonBody("featureFlags", features)
                .addAuth(getUser(store)?.toPlayerAuth(), false, true)
                .addLocationIdParams(getCurrentLocation(store)?.id, false)
                .build()
                ?: return BaseFailure(BaseError.InvalidRequest)
        ).mapOrFail {
            with(getMyJson()) {
                decodeFromJsonElement(
                    Feature.serializer(),
                    it.optJsonObject("featureFlags")
                )
            }
        }
    }

    /**
     * Ties a Firebase app-instance id to the device UUID and, when a user is stored, to their
     * playerId. The reply body is dropped, and only success or failure is returned.
     */
    override suspend fun updateFirebaseAnalyticsId(
        id: String,
        authToken: String
    ): Completed<Unit> {
        val request = Request.Builder()
            .addParamToJsonBody("firebaseAppInstanceId", id)
            .addParamToJsonBody("authToken", authToken)
            .addParamToJsonBody("playerId", getUser(store)?.playerId)
            .addDeviceUuidParams(store.deviceUUID)
            .build()
            ?: return BaseFailure(BaseError.InvalidRequest)
        return apiClient.post("analytics/updateFirebaseInfo", request)
            .map {}
    }

    /**
     * Registers the push token for the stored user's playerId. pushService is "APNs" on iOS and
     * "GCM" on any other platform, and the device UUID is sent under the name deviceIdentifier.
     */
    override suspend fun registerForNotifications(token: String): Completed<Unit> {
        val request = Request.Builder()
            .addAuth(getUser(store)?.toPlayerAuth())
            .addParamToJsonBody("receiverId", getUser(store)?.playerId)
            .addParamToJsonBody("token", token)
            .addParamToJsonBody(
                "pushService",
                if (getPlatform() == Platform.iOS) "APNs" else "GCM"
            )
            .addParamToJsonBody("app", "BarLink")
            .addDeviceUuidParams(store.deviceUUID, "deviceIdentifier")
            .build()
            ?: return BaseFailure(BaseError.InvalidRequest)

        return apiClient.post("user/registerForNotifications", request)
            .map {}
    }

    /**
     * The status is sent as the enum constant's name, so renaming a NotificationStatus constant
     * changes the value the server receives.
     */
    override suspend fun updateNotificationStatus(
        id: Int,
        status: NotificationStatus
    ): Completed<Unit> {
        val request = Request.Builder()
            .addParamToJsonBody("notificationId", id)
            .addParamToJsonBody("notificationStatus", status.name)
            .addDeviceUuidParams(store.deviceUUID)
            .build() ?: return BaseFailure(
            BaseError.InvalidRequest
        )

        return apiClient.post("user/updateDeviceNotificationStatus", request)
            .map {}
    }
}
