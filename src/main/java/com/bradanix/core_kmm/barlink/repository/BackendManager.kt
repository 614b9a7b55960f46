/*
 * Sets up the backend at startup and keeps it in step with stored settings. configure sets up
 * crash reporting, analytics reporters, the region, debug mode, logging, the app version, the API
 * base URL and the config. The secretSettings property reads and writes through the injected data
 * store. Assigning it saves the value, repoints the API client when the environment URL changed,
 * can top up the wallet in the background and resets the log level. configure assigns
 * secretSettings itself, so the setter's side effects also run during startup.
 */
package com.bradanix.core_kmm.barlink.repository

import com.bradanix.core_kmm.barlink.data.SecretSettings
import com.bradanix.core_kmm.barlink.data.Wallet
import com.bradanix.core_kmm.barlink.storage.getSecretSettings
import com.bradanix.core_kmm.barlink.storage.getUrl
import com.bradanix.core_kmm.barlink.storage.setSecretSettings
import com.bradanix.core_kmm.barlink.storage.setUrl
import com.bradanix.core_kmm.barlink.util.AppConfig
import com.bradanix.core_kmm.barlink.util.ConfigManager
import com.bradanix.core_kmm.barlink.util.analytics.EventManagerImpl
import com.bradanix.core_kmm.barlink.util.analytics.EventReporter
import com.bradanix.core_kmm.barlink.viewmodel.CheckedInHandler
import com.bradanix.core_kmm.shared.model.Region
import com.bradanix.core_kmm.shared.service.ApiClientImpl
import com.bradanix.core_kmm.shared.util.BaseAppConfig
import com.bradanix.core_kmm.shared.util.BaseDataStore
import com.bradanix.core_kmm.shared.util.ScopeHolder
import com.bradanix.core_kmm.shared.util.asList
import com.bradanix.core_kmm.shared.util.setupKCrashlytics
import kotlinx.coroutines.launch
import org.koin.core.component.inject
import org.lighthousegames.logging.KmLogging
import org.lighthousegames.logging.LogLevel

object BackendManager : ScopeHolder() {
    private val store: BaseDataStore by inject()
    private val paymentRepo: PaymentRepo by inject()
    private val userRepo: UserRepo by inject()
    internal var isDebug = false

    var hasBiometrics = true
    /**
     * Null when no user is loaded or the user has no wallets.
     */
    val wallets: List<Wallet>?
        get() = userRepo.user.value?.wallets
    
    var secretSettings: SecretSettings
        get() = getSecretSettings(store)
        set(value) {
            setSecretSettings(store, value)
            // The client and config are rebuilt only when the stored URL differs, so saving
            // unchanged settings leaves them alone.
            if (getUrl(store) != value.currEnv.url) {
                setUrl(store, value.currEnv.url)
                ApiClientImpl.configure(value.currEnv.url)
                ConfigManager.initialize()
            }
            // Applies the configured wallet balance, then reloads the user
            value.setWalletBalance?.let {
                // Runs on the holder's scope, so the setter returns before the funds call
                // completes.
                scope.launch {
                    with(CheckedInHandler) {
                        // The value is scaled by 100 (5 is sent as 500), and the user is reloaded
                        // only when setFunds succeeds.
                        paymentRepo.setFunds(it * 100, currency = value.currency).processFailure().doSuccess {
                            userRepo.loadUser()
                        }
                    }
                }
            }
            // Any non-production environment keeps debug logging on even when loggingEnabled is
            // false.
            KmLogging.setLogLevel(if (value.loggingEnabled || !AppConfig.currEnv.isProd) LogLevel.Debug else LogLevel.Off)
        }

    fun configure(region: Region, isDebug: Boolean, eventReporter: EventReporter) {
        setupKCrashlytics()
        EventManagerImpl.eventReporters = eventReporter.asList()
        BaseAppConfig.region = region
        this.isDebug = isDebug
        // Debug mode or a non-production environment turns loggingEnabled on and saves it, and an
        // enabled flag is never cleared here.
        secretSettings = secretSettings.copy(loggingEnabled = secretSettings.loggingEnabled || isDebug || !AppConfig.currEnv.isProd)
        KmLogging.setLogLevel(if (secretSettings.loggingEnabled) LogLevel.Debug else LogLevel.Off)
        BaseAppConfig.appVersion = store.getVersion()
        // Reads the URL from the store, where the setter may have just written a new one.
        ApiClientImpl.configure(getUrl(store))
        ConfigManager.initialize()
    }
}
