/*
 * Holds app-wide configuration as a singleton: feature flags, service API keys, version
 * information and the notification token. Calling initialize() starts two independent background
 * loads, and their results arrive later through the featureFlags flow and the apiKeys map. Feature
 * flags are also reloaded each time the check-in status emits. The stored notification token is
 * registered once, when a user with a non-empty email first appears.
 */
package com.bradanix.core_kmm.barlink.util

import com.bradanix.core_kmm.barlink.data.config.Feature
import com.bradanix.core_kmm.barlink.data.config.VersionAction
import com.bradanix.core_kmm.barlink.data.config.VersionState
import com.bradanix.core_kmm.barlink.repository.CheckInPub
import com.bradanix.core_kmm.barlink.repository.ConfigRepo
import com.bradanix.core_kmm.barlink.repository.UserRepo
import com.bradanix.core_kmm.shared.util.BaseAppConfig
import com.bradanix.core_kmm.shared.util.ScopeHolder
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

object ConfigManager : ScopeHolder(), KoinComponent {
    private val configRepo by inject<ConfigRepo>()
    private val userRepo by inject<UserRepo>()
    private val checkInPub by inject<CheckInPub>()

    private val apiKeys = mutableMapOf<ApiKeys, String>()
    /**
     * Defaults used until a fetch succeeds: the first and third values are always true, and the
     * others follow BaseAppConfig.type.isAmi.
     */
    private val _featureFlags = MutableStateFlow(Feature(
        true,
        BaseAppConfig.type.isAmi,
        true,
        BaseAppConfig.type.isAmi,
        BaseAppConfig.type.isAmi
    ))

    val featureFlags: StateFlow<Feature> = _featureFlags.asStateFlow()
    val versionAction: StateFlow<VersionAction?> = configRepo.versionAction
    val versionState: VersionState = configRepo.versionState

    /**
     * Backed by configRepo instead of a field here, so the init collector reads whatever
     * onTokenReceived last stored.
     */
    private var notificationToken: String?
        get() {
            return configRepo.notificationToken
        }
        set(value) {
            configRepo.notificationToken = value
        }
    /**
     * Stays null until loadServiceKeys gets a successful response.
     */
    val googleApiKey: String?
        get() {
            return apiKeys[ApiKeys.GOOGLE]
        }

    enum class ApiKeys(val id: String) {
        GOOGLE(id = "GOOGLE_SERVICE")
    }

    init {
        scope.launch {
            // loadFeatureFlags starts its own coroutine, so a new emission cancelling this block
            // does not cancel a fetch already in flight.
            checkInPub.checkInStatus.collectLatest {
                loadFeatureFlags()
            }
        }

        scope.launch {
            // Register the stored token once, as soon as a user with an email is available
            var sendRegistration = true
            userRepo.user.collectLatest {
                if (sendRegistration && !it?.email.isNullOrEmpty()) {
                    // With no stored token, sendRegistration stays true, so a later user emission
                    // can still register.
                    notificationToken?.let { token ->
                        sendRegistration = false
                        onTokenReceived(token)
                    }
                }
            }
        }
    }

    /**
     * Both loads run concurrently and in no fixed order, and this returns before either finishes.
     */
    internal fun initialize() {
        loadServiceKeys()
        loadFeatureFlags()
    }

    /**
     * On failure nothing is written, so the previous or default flags remain.
     */
    private fun loadFeatureFlags() {
        scope.launch {
            configRepo
                .getFeatureFlags().doSuccess { flags ->
                    _featureFlags.value = flags
                }
        }
    }

    private fun loadServiceKeys() {
        scope.launch {
            configRepo
                .getServiceKeys(
                    authToken = AuthenticationHelper.createServerAuthToken(),
                    ApiKeys.entries).doSuccess { keys ->
                        apiKeys.putAll(keys)
                    }
        }
    }

    fun onTokenReceived(notifToken: String) {
        // The token is stored before registration is launched, so it is kept even if the request
        // fails.
        notificationToken = notifToken
        scope.launch {
            configRepo.registerForNotifications(notifToken)
        }
    }

    fun onFirebaseAnalyticsIdReceived(id: String) {
        scope.launch {
            configRepo.updateFirebaseAnalyticsId(id)
        }
    }

    fun updateNotificationStatus(id: Int, status: NotificationStatus) {
        scope.launch {
            configRepo.updateNotificationStatus(id, status)
        }
    }

    fun sendNotificationEvent(received: Boolean, type: String, failReason: String?) {
        // Unlike the other methods, this runs on the caller's coroutine-free path without
        // launching.
        configRepo.sendNotificationEvent(received, type, failReason)
    }
}
