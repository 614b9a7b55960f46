/*
 * Keeps the payment state (currency, payment providers, funding levels, auto-reload settings and
 * wallet updates) in flows, and passes payment operations through to PaymentService. Two
 * collectors started at construction drive most of the state: purchase events become wallet
 * emissions, and check-in status sets the currency and reloads providers and funding levels, or
 * resets them. checkForAutoReload compares each new wallet with the previous one and raises an
 * auto-reload toast when the balance rose. The backing flows live in the companion object, so
 * every instance reads and writes the same state.
 */
package com.bradanix.core_kmm.barlink.repository

import com.bradanix.core_kmm.CoreRes
import com.bradanix.core_kmm.barlink.data.AutoReloadData
import com.bradanix.core_kmm.barlink.data.Device
import com.bradanix.core_kmm.barlink.data.FundingLevel
import com.bradanix.core_kmm.barlink.data.PaymentMethod
import com.bradanix.core_kmm.barlink.data.PaymentProviders
import com.bradanix.core_kmm.barlink.data.PaymentResponse
import com.bradanix.core_kmm.barlink.data.PaymentType
import com.bradanix.core_kmm.barlink.data.Wallet
import com.bradanix.core_kmm.barlink.data.user.User
import com.bradanix.core_kmm.barlink.service.PaymentService
import com.bradanix.core_kmm.barlink.storage.getCurrentLocation
import com.bradanix.core_kmm.barlink.storage.getUser
import com.bradanix.core_kmm.barlink.util.AppConfig
import com.bradanix.core_kmm.barlink.util.analytics.AppEvent
import com.bradanix.core_kmm.barlink.util.analytics.EventManager
import com.bradanix.core_kmm.shared.ui.ToastData
import com.bradanix.core_kmm.shared.util.BaseLocaleHandler
import com.bradanix.core_kmm.shared.util.Completed
import com.bradanix.core_kmm.shared.util.Currency
import com.bradanix.core_kmm.shared.util.MyMutableSharedFlow
import com.bradanix.core_kmm.shared.util.getLogger
import com.bradanix.core_kmm.shared.util.isTrue
import com.bradanix.core_kmm.shared.util.logException

import dev.icerock.moko.resources.desc.desc
import dev.icerock.moko.resources.desc.image.asImageDesc
import dev.icerock.moko.resources.format

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class PaymentRepoImpl(private val paymentService: PaymentService,
                      private val purchasePub: PurchasePub,
                      private val checkInPub: CheckInPub,
                      private val localeHandler: BaseLocaleHandler,
                      private val eventMgr: EventManager) : BaseRepo(), PaymentRepo {

    /**
     * Held in the companion so that all instances of this repository share one set of values.
     */
    companion object {
        private val _providers = MutableStateFlow(PaymentProviders())
        private val _currency = MutableStateFlow(AppConfig.defaultCurrency)
        private val _fundingLevelList = MutableStateFlow(emptyList<FundingLevel>())
        private val _walletChanged: MutableSharedFlow<Wallet> = MyMutableSharedFlow(1)
        private val _autoReloadData = MutableStateFlow<AutoReloadData?>(null)
        private val _showAutoReload = MutableStateFlow<ToastData?>(null)
        /**
         * Previous wallet seen by checkForAutoReload; null means no baseline has been recorded
         * yet.
         */
        private var _lastWallet: Wallet? = null
    }

    override val walletChanged: SharedFlow<Wallet> = _walletChanged.asSharedFlow()
    override val providers = _providers.asStateFlow()
    override val currency: StateFlow<Currency> get() = _currency.asStateFlow()
    override val fundingLevelList = _fundingLevelList.asStateFlow()
    override val autoReloadData = _autoReloadData.asStateFlow()
    override val showAutoReloadToast = _showAutoReload


    init {
        scope.launch {
            purchasePub.purchased.collectLatest {
                val balance = it.second
                val wallet = Wallet(_currency.value, balance.walletBalance)
                // Runs before the emit, so _lastWallet already holds this wallet when collectors
                // react to walletChanged.
                checkForAutoReload(wallet)
                _walletChanged.tryEmit(wallet)
            }

        }
        scope.launch {
            checkInPub.checkInStatus.collectLatest {
                val device = it?.paymentDevice
                if(device != null) {
                    // Set before the loads are launched, because loadProviderInfo reads
                    // currency.value.
                    _currency.value = device.currency
                    // Both loads are launched in the repository scope rather than awaited, so they
                    // run concurrently and a newer check-in status does not cancel them.
                    scope.launch {
                        loadProviderInfo()
                    }
                    scope.launch {
                        loadFundingLevels(it.id, device.deviceId, device.deviceType)
                    }
                } else {
                    resetLocationData()
                }
            }
        }
    }

    /**
     * The first call after startup only records a baseline. Later calls show the toast when the
     * balance rose, auto-reload is enabled and its currency matches the current one. For example,
     * a change from 500 to 1500 is an increase of 1000, so the toast is set.
     */
    private fun checkForAutoReload(newWallet: Wallet) {
        val lastWallet = _lastWallet
        _lastWallet = newWallet
        if (lastWallet == null) return
        val arData = _autoReloadData.value
        if (arData != null) {
            val logger = getLogger()
            // Logging is wrapped so that a failure while formatting or writing the log line cannot
            // stop the check.
            runCatching {
                logger.d { "KMM - autoReloaded check lastWallet: ${lastWallet}, newWallet ${newWallet}, arEnabled: ${arData.enabled}" }
            }.logException("dSafe")
            if (newWallet.balance - lastWallet.balance > 0 && arData.enabled) {
                if (arData.currency == currency.value) {
                    _showAutoReload.value = ToastData(CoreRes.strings.auto_reload_alert_title.desc(),
                        CoreRes.strings.auto_reload_alert_message.format(localeHandler.displayMoney(arData.amount, arData.currency)),
                        CoreRes.images.ic_check_green.asImageDesc())
                }
            }
        }
    }

    /**
     * Checks the current wallet for an auto-reload increase, then polls while any wallet in the
     * auto-reload currency is below minAmountThreshold. Each round waits delay ms and then calls
     * updateCall, for at most retries rounds. With retries 3 and a balance that stays low,
     * updateCall runs three times. With retries 0 it never runs.
     */
    override suspend fun onUserUpdated(user: StateFlow<User?>, delay: Long, retries: Int, updateCall: suspend () -> Unit) {
        user.value?.getWallet(currency.value)?.let {
            checkForAutoReload(it)
        }
        var count = 0
        // Read once before the loop, so auto-reload changes made during polling are not picked up
        // by the loop condition.
        val arData = autoReloadData.value
        if (arData != null) {
            while (count < retries && arData.enabled && user.value?.wallets?.any { wallet -> wallet.currency == arData.currency && wallet.balance < arData.minAmountThreshold } == true) {
                count++
                delay(delay)
                updateCall()
            }
        }
    }

    override fun onAuthChanged(hasAuth: Boolean) {
        super.onAuthChanged(hasAuth)
        if (hasAuth) {
            // Seeds the baseline from the stored user so that the next wallet change after sign-in
            // is compared against it, rather than being taken as the first value.
            _lastWallet = store.getUser()?.getWallet(currency.value)
            scope.launch {
                val location = store.getCurrentLocation()
                // Providers are only loaded when the stored location has a payment device,
                // matching the check-in path.
                if(location?.paymentDevice != null) {
                    loadProviderInfo()
                }
            }
        }
    }

    override suspend fun setDefaultPaymentMethod(nonce: String, postalCode: String): Completed<Unit> =
        paymentService.setDefaultPaymentMethod(currency.value, nonce, postalCode)

    override suspend fun getDefaultPaymentMethod(): Completed<PaymentMethod?> =
        paymentService.getDefaultPaymentMethod(currency.value)
            .map {
                it.toPaymentMethod()
            }

    override suspend fun deletePaymentMethod(id: String): Completed<Unit> =
        paymentService.deletePaymentMethod(currency.value, id)

    override suspend fun loadProviderInfo() {
        paymentService.getProviders(currency.value).dataOrNull.let {
            // A failed or empty response clears providers back to the default PaymentProviders
            // instead of keeping stale ones.
            _providers.value = it ?: PaymentProviders()
        }
    }

    override suspend fun loadFundingLevels(locationId: Int, deviceId: String, deviceType: Device.Type): Completed<Unit> {
        val result = paymentService.getFundingLevels()
        return result.doSuccess {
            // Stamps the response currency onto every level and orders them by largest amount
            // first, so amounts 10, 50, 20 become 50, 20, 10.
            _fundingLevelList.value = it.fundingLevels.map { level ->
                level.copy(currency = it.currency)
            }.sortedByDescending { it.amount }
            // The funding response also sets the repository currency, overriding what the check-in
            // device set.
            _currency.value = it.currency
        }.map {  }
    }

    override suspend fun initPayment(
        funding: FundingLevel,
        paymentType: PaymentType
    ): Completed<String> {
        val provider = _providers.value.getProviderForType(paymentType)
        // fallback provider id when no provider matches the payment type
        return paymentService.initPayment(provider?.providerId ?: -2147483647, funding, paymentType)
    }

    override suspend fun executePayment(
        transactionId: String,
        nonce: String,
        postalCode: String,
        amount: Int,
        paymentType: String
    ) = paymentService.executePayment(_currency.value, transactionId, postalCode, nonce).doSuccess {
        // Only a successful payment updates the wallet and sends analytics. A Failure response
        // leaves all state untouched.
        when (it) {
            is PaymentResponse.Success -> {
                // Emitted directly without checkForAutoReload, so _lastWallet is not updated by
                // this path.
                _walletChanged.tryEmit(Wallet(_currency.value, it.walletBalance))
                val user = store.getUser()
                // Analytics are sent only when a user is stored; otherwise the wallet update still
                // happens.
                if (user != null) {
                    val event = AppEvent.AddFundsEvent(user, _autoReloadData.value?.enabled.isTrue(), paymentType, amount, _currency.value)
                    eventMgr.sendEvent(event)
                }
            }
            is PaymentResponse.Failure -> {}
        }
    }

    override suspend fun setFunds(balance: Int, vCoinBalance: Int, currency: Currency): Completed<Unit> =
        paymentService.setFunds(balance, vCoinBalance, currency).doSuccess {
            // Uses the currency passed in rather than the repository's current currency.
            _walletChanged.tryEmit(Wallet(currency, balance))
        }

    override suspend fun getAutoReload(): Completed<AutoReloadData?> =
        paymentService.getAutoReload(_currency.value).doSuccess {
            // Caches the server value so that checkForAutoReload and onUserUpdated use it.
            _autoReloadData.value = it
        }

    override suspend fun setAutoReload(autoReloadData: AutoReloadData): Completed<AutoReloadData?> =
        paymentService.setAutoReload(autoReloadData).doSuccess { _autoReloadData.value = it }

    /**
     * Called when the check-in status has no payment device; it restores the default currency and
     * empties providers and funding levels.
     */
    private fun resetLocationData() {
        _currency.value = AppConfig.defaultCurrency
        _providers.value = PaymentProviders()
        _fundingLevelList.value = emptyList()
    }
}
