/*
 * Keeps the app's version status and a few stored settings, and forwards other configuration calls
 * to ConfigService and EventManager. When the class is created, it restores the saved
 * VersionAction, sorts this launch into new install, unchanged or updated by comparing major.minor
 * with the last stored version, and then asks the server for a new action in the background. Both
 * _versionAction and _versionState sit in the companion object, so every instance shares and
 * overwrites the same values. Values are saved in the inherited store under plain string keys.
 */
package com.bradanix.core_kmm.barlink.repository

import com.bradanix.core_kmm.barlink.data.config.Feature
import com.bradanix.core_kmm.barlink.data.config.VersionAction
import com.bradanix.core_kmm.barlink.data.config.VersionState
import com.bradanix.core_kmm.barlink.service.ConfigService
import com.bradanix.core_kmm.barlink.storage.getPromoData
import com.bradanix.core_kmm.barlink.storage.getSecretSettings
import com.bradanix.core_kmm.barlink.storage.getUser
import com.bradanix.core_kmm.barlink.storage.setPromoData
import com.bradanix.core_kmm.barlink.util.AuthenticationHelper
import com.bradanix.core_kmm.barlink.util.ConfigManager
import com.bradanix.core_kmm.barlink.util.NavAction
import com.bradanix.core_kmm.barlink.util.NotificationStatus
import com.bradanix.core_kmm.barlink.util.analytics.AppEvent
import com.bradanix.core_kmm.barlink.util.analytics.EventManager
import com.bradanix.core_kmm.shared.util.BaseAppConfig
import com.bradanix.core_kmm.shared.util.Completed
import com.bradanix.core_kmm.shared.util.getTAG
import com.bradanix.core_kmm.shared.util.logException
import com.bradanix.core_kmm.shared.util.logger

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

internal class ConfigRepoImpl(private val configService: ConfigService, private val eventMgr: EventManager) : BaseRepo(), ConfigRepo {

	/**
	 * The version state lives here and not per instance, so a later instance sees the values set
	 * by an earlier one and its init run replaces them.
	 */
	companion object {
		private val _versionAction = MutableStateFlow(VersionAction.NONE)
		private var _versionState: VersionState = VersionState.UNCHANGED
	}

	override val versionAction = _versionAction.asStateFlow()

	/**
	 * Reads and writes go straight to the store, with no cached copy. Each set also sends a
	 * DeepLinkEvent, even when the value is null.
	 */
	override var promoData: NavAction.Promo?
		get() {
			return store.getPromoData()
		}
		set(value) {
			store.setPromoData(value)
			eventMgr.sendEvent(
				AppEvent.DeepLinkEvent(
					isFirstRun = versionState == VersionState.NEW_INSTALL,
					promo = value,
					isLoggedIn = store.getUser() != null
				)
			)
		}

	override var notificationToken: String?
		get() = store.getString("notificationToken")
		set(value) = store.setPrimitive("notificationToken", value)

	override val hideInAppMessages: Boolean
		get() = store.getBoolean("hideInAppMessage", false)

	override val versionState: VersionState
		get() = _versionState

	override suspend fun getServiceKeys(authToken: String, services: List<ConfigManager.ApiKeys>): Completed<Map<ConfigManager.ApiKeys, String>> {
		return configService.getServiceKeys(authToken, services)
	}

	/**
	 * This is true on a new install, or whenever the stored secret settings force onboarding,
	 * whatever the version state.
	 */
	override fun showOnboarding(): Boolean =
		_versionState == VersionState.NEW_INSTALL || store.getSecretSettings().forceOnboarding

	/**
	 * The order matters. First the saved action is restored, then processVersion may reset it to
	 * NONE after an update, and last the async server check may replace it again.
	 */
	init {
		// The fallback id is the shared flow's current value, so on first use this falls back to
		// NONE.
		_versionAction.value = VersionAction.getFromId(store.getInt("versionAction", versionAction.value.id))
		processVersion()

		scope.launch {
			checkVersion()
		}
	}

	private suspend fun checkVersion() {
		// The action is changed and saved only on success. A failed check leaves the restored or
		// reset value in place.
		configService.checkVersion(BaseAppConfig.appVersion).doSuccess {
			_versionAction.value = it
			store.setPrimitive("versionAction", it.id)
		}
	}

	fun processVersion() {
		// This is a first run when the device UUID in the store still equals the freshly generated
		// one.
		val firstRun = store.newUUID == store.getDeviceUUID()
		val lastVersion = store.getLastVersion()
		val currVersion = BaseAppConfig.appVersion
		// The last version is saved here, but the old value was already read above, so the
		// comparison below still sees the previous version.
		store.setLastVersion(currVersion)

		// compare only major.minor
		val lastVersionSplit = lastVersion?.split(".")?.take(2)
		val currVersionSplit = currVersion.split(".").take(2)

		// For example, going from "2.3.1" to "2.3.7" gives ["2","3"] on both sides, so UNCHANGED.
		// Going from "2.2.9" to "2.3.0" gives UPDATED. A null last version on a run that is not a
		// first run also gives UPDATED, because null never equals the list.
		_versionState = when {
			lastVersionSplit == null && firstRun -> VersionState.NEW_INSTALL
			lastVersionSplit == currVersionSplit -> VersionState.UNCHANGED
			else -> {
				// After an update, the previously saved action is cleared so that a stale prompt
				// from the old version is not shown.
				_versionAction.value = VersionAction.NONE
				store.setPrimitive("versionAction", null)
				VersionState.UPDATED
			}
		}

		// The log call is wrapped so that a failure while logging can't escape processVersion. The
		// exception is handed to logException instead.
		runCatching { logger.info { "${getTAG()} processVersion - $_versionState, lastVersion: $lastVersion, isFirst $firstRun, currVersion: $currVersion" } }.logException("iSafe")
	}

	override suspend fun getFeatureFlags(): Completed<Feature> {
		return configService.getFeature(Feature.allFeatures)
	}

	override suspend fun registerForNotifications(token: String) {
		configService.registerForNotifications(token)
	}

	override suspend fun updateNotificationStatus(id: Int, status: NotificationStatus): Completed<Unit> {
		return configService.updateNotificationStatus(id, status)
	}

	override fun sendNotificationEvent(received: Boolean, type: String, failReason: String?) {
		eventMgr.sendEvent(AppEvent.NotificationEvent(received, type, failReason))
	}

	override suspend fun updateFirebaseAnalyticsId(id: String) {
		// The call runs in the repo's scope, so this suspend function returns without waiting for
		// the service call.
		scope.launch {
			configService.updateFirebaseAnalyticsId(id, AuthenticationHelper.createDeviceIdAuthToken(store.getDeviceUUID()))
		}
	}
}
