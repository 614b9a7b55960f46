/*
 * Keeps the user's selected payment method, the chosen funding level and the auto-reload settings
 * in step with the payment, user and location repositories and with a drop-in payment UI handler.
 * At init it combines auto-reload data with funding levels to move the selected index, and it
 * resets the selection whenever the currency changes after its first value. Default methods
 * fetched from the server go through getDefaultPaymentMethod into handleNewPaymentMethod, which
 * decides by source whether to replace the current selection. Enabling auto-reload requires
 * funding levels, a selected method and user validation, plus a nonce and a server default when
 * the selection is not already the default. onPaymentMethodUpdated holds a one-shot callback that
 * every handleNewPaymentMethod call clears and only User-source methods run.
 */
package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.CoreRes
import com.bradanix.core_kmm.barlink.data.AutoReloadData
import com.bradanix.core_kmm.barlink.data.CustomAlert
import com.bradanix.core_kmm.barlink.data.FundingLevel
import com.bradanix.core_kmm.barlink.data.Location
import com.bradanix.core_kmm.barlink.data.PaymentMethod
import com.bradanix.core_kmm.barlink.data.PaymentType
import com.bradanix.core_kmm.barlink.data.Wallet
import com.bradanix.core_kmm.barlink.data.user.UserState
import com.bradanix.core_kmm.barlink.repository.LocationRepo
import com.bradanix.core_kmm.barlink.repository.PaymentRepo
import com.bradanix.core_kmm.barlink.repository.UserRepo
import com.bradanix.core_kmm.barlink.util.AppConfig
import com.bradanix.core_kmm.barlink.util.BaseDropInHandler
import com.bradanix.core_kmm.shared.service.BaseError
import com.bradanix.core_kmm.shared.ui.ButtonStyles
import com.bradanix.core_kmm.shared.ui.DynamicButton
import com.bradanix.core_kmm.shared.ui.LoadingStatus
import com.bradanix.core_kmm.shared.util.BaseFailure
import com.bradanix.core_kmm.shared.util.BaseLocaleHandler
import com.bradanix.core_kmm.shared.util.Completed
import com.bradanix.core_kmm.shared.util.Currency
import com.bradanix.core_kmm.shared.util.ScopeHolder
import com.bradanix.core_kmm.shared.util.TAG
import com.bradanix.core_kmm.shared.util.isTrue
import com.bradanix.core_kmm.shared.util.logger

import dev.icerock.moko.resources.desc.StringDesc
import dev.icerock.moko.resources.desc.desc
import dev.icerock.moko.resources.format

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

import org.koin.core.component.inject

/**
 * The handler receives alerts, loading-status updates and failures; whether it is an
 * AccountHandler decides which incoming methods may replace the selection.
 */
class PaymentManager(val handler: MyNavigationScreenHandler<*>) : ScopeHolder() {

    /**
     * Null until updateDropInHandler is called, so every `?.` call on it does nothing before then.
     */
    private var dropInHandler: BaseDropInHandler? = null
    /**
     * True only while setDefaultPaymentMethod awaits the repository, so loadAutoReloadData does
     * not fetch the default during that window.
     */
    private var isSettingDefault = false
    /**
     * One-shot callback: cleared on each handleNewPaymentMethod call and invoked only when the new
     * method's source is User.
     */
    private var onPaymentMethodUpdated: (() -> Unit)? = null

    /**
     * Coroutines started for the current drop-in handler; they are cancelled when a different
     * handler is supplied.
     */
    private var dropInJobs = listOf<Job>()

    private val paymentRepo: PaymentRepo by inject()
    private val userRepo: UserRepo by inject()
    private val locationRepo: LocationRepo by inject()
    private val localeHandler: BaseLocaleHandler by inject()

    private val isAutoReloadScreen = handler is AccountHandler

    val fundingLevelList = paymentRepo.fundingLevelList
    val autoReloadData: StateFlow<AutoReloadData?> = paymentRepo.autoReloadData

    /**
     * Index into fundingLevelList, set by auto-reload sync and by clicks; it is not checked
     * against the list size here.
     */
    private val _selectedFundingLevelIndex = MutableStateFlow(0)
    val selectedFundingLevelIndex = _selectedFundingLevelIndex.asStateFlow()
    /**
     * An out-of-range index falls back to the first level, e.g. with 3 levels and index 5 it
     * returns level 0; an empty list raises the missing-data alert, starts a reload and returns
     * FundingLevel(0, 0).
     */
    val selectedFundingLevel: FundingLevel
        get() {
            return fundingLevelList.value.getOrNull(selectedFundingLevelIndex.value)
                ?: fundingLevelList.value.firstOrNull()
                ?: run {
                    showMissingDataError()
                    FundingLevel(0, 0)
                }
        }

    val currency = paymentRepo.currency
    private val _paymentMethod = MutableStateFlow<PaymentMethod?>(null)
    val paymentMethod = _paymentMethod.asStateFlow()
    val paymentSelected get() = paymentMethod.value != null

    /**
     * Uses the server threshold, else the amount of the last funding level, else 600, formatted in
     * the current currency.
     */
    internal val autoReloadMinThreshold: String
        get() {
            return localeHandler.displayMoney(
                autoReloadData.value?.minAmountThreshold ?: fundingLevelList.value.lastOrNull()?.amount ?: 600,
                currency.value,
            )
        }

    val autoReloadBalanceMsg: StringDesc
        get() = CoreRes.strings.auto_reload_when_balance_falls.format(autoReloadMinThreshold)

    /**
     * Falls back to a new Wallet in the current currency when there is no user or no wallet for
     * that currency.
     */
    internal val currWallet: Wallet
        get() = userRepo.user.value?.getWallet(currency.value) ?: Wallet(currency.value)

    init {
        // it is possible the user failed to enable autoreload, reconnect data
        scope.launch {
            // The combiner returns null unless auto-reload is enabled and its amount is in the
            // list, so the index moves only to mirror enabled auto-reload; e.g. amounts [1000,
            // 2000, 5000] with enabled amount 2000 select index 1, while disabled data leaves the
            // index unchanged.
            combine(
                autoReloadData,
                fundingLevelList,
                ::combineAutoReloadAndFundingLevels
            )
                .filterNotNull()
                .collectLatest(::onAutoReloadChanged)
        }

        scope.launch {
            // Only later currency changes clear the selection; the value present when collection
            // starts is skipped.
            paymentRepo.currency
                .drop(1) // not initial data
                .collectLatest(::onCurrencyChanged)
        }

        loadAutoReloadData()
    }

    /**
     * Logout clears the selection and refetches the default; Updated lets the repository react,
     * with loadUser as its callback; None and Login do nothing.
     */
    internal fun onUserStateChanged(state: UserState) {
        when (state) {
            UserState.None -> {
                // ignore
            }

            UserState.Login -> {
            }

            UserState.Logout -> {
                resetLocationData()
            }

            is UserState.Updated -> {
                scope.launch {
                    paymentRepo.onUserUpdated(userRepo.user, updateCall = ::onUserUpdatedHandler)
                }
            }
        }
    }

    /**
     * indexOfFirst gives -1 when no amount matches; takeIf turns that, and disabled or null data,
     * into null.
     */
    private fun combineAutoReloadAndFundingLevels(
        data: AutoReloadData?,
        list: List<FundingLevel>,
    ): Int? =
        list.indexOfFirst { it.amount == data?.amount }
            .takeIf { it >= 0 && data?.enabled ?: false }

    /**
     * Writes straight to the backing state; the index is not range-checked.
     */
    private fun onAutoReloadChanged(index: Int) {
        _selectedFundingLevelIndex.value = index
    }

    private fun onCurrencyChanged(value: Currency?) = resetLocationData()

    private suspend fun onUserUpdatedHandler() = userRepo.loadUser()

    /**
     * Because the selection is cleared first, the refetched default is accepted by
     * handleNewPaymentMethod.
     */
    private fun resetLocationData() {
        _paymentMethod.value = null
        dropInHandler?.clearSavedPaymentMethod()
        scope.launch {
            getDefaultPaymentMethod()
        }
    }

    /**
     * The same handler instance (by equality) is ignored; otherwise the old jobs are cancelled
     * before the new handler is set up and starts collecting providers.
     */
    internal fun updateDropInHandler(dropInHandler: BaseDropInHandler) {
        if (this.dropInHandler == dropInHandler) return
        dropInJobs.forEach { it.cancel() }

        this.dropInHandler = dropInHandler

        dropInJobs = listOf(
            scope.launch { dropInHandler.dropInHandlerSetup(this@PaymentManager) },
            scope.launch { paymentRepo.providers.collectLatest(dropInHandler.collectProviders()) }
        )
    }

    internal fun handleNewPaymentMethod(method: PaymentMethod) {
        // Captured before any update so the source rules below compare against the previous
        // selection.
        val oldMethod = _paymentMethod.value
        fun updatingPayment() {
            logger.i { "$TAG updatingPayment $method" }
            _paymentMethod.value = method.updateMatching(oldMethod)
        }

        val autoReloadEnabled = autoReloadData.value?.enabled.isTrue
        val isUserSource = oldMethod?.source == PaymentMethod.Source.User
        logger.i { "$TAG handleNewPaymentMethod new:$method \nold:$oldMethod, isARScreen:$isAutoReloadScreen, isARenabled: $autoReloadEnabled, isUserSource: $isUserSource" }
        // The callback is taken and cleared before the decision, so it fires at most once and is
        // dropped even when the new method is rejected.
        val lastSuccess = onPaymentMethodUpdated
        onPaymentMethodUpdated = null

        // With no current selection, or one that matches, the new method is always taken.
        if (oldMethod == null || oldMethod.matching(method)) {
            updatingPayment()
        } else when (method.source) {
            PaymentMethod.Source.Default -> { // default and recent sources are exclusive
                // A Default method replaces a different selection only when auto-reload is
                // enabled, or on the auto-reload screen when the current selection was not chosen
                // by the user.
                if (autoReloadEnabled || (isAutoReloadScreen && !isUserSource)) {
                    updatingPayment()
                }
            }

            PaymentMethod.Source.Recent -> {
                // A Recent method is rejected when auto-reload is enabled, on the auto-reload
                // screen, or when the user chose the current selection.
                if (autoReloadEnabled || isAutoReloadScreen || isUserSource) return
                updatingPayment()
            }

            PaymentMethod.Source.User -> updatingPayment()
        }

        // User-source methods are always accepted above, so the callback runs only after an
        // update.
        if (method.source == PaymentMethod.Source.User) {
            lastSuccess?.invoke()
        }
    }

    /**
     * Does nothing when no location is loaded; the work runs in a launched coroutine.
     */
    private fun loadRequiredData(force: Boolean = false) {
        (locationRepo.location.value ?: return).let { location -> scope.launch { loadRequired(force, location) } }
    }

    /**
     * Provider info loads when forced or no drop-in provider exists; funding levels load when
     * forced or empty, and only if the location has a payment device.
     */
    private suspend fun loadRequired(force: Boolean, loc: Location) {
        if (force || paymentRepo.providers.value.dropInProvider == null)
            paymentRepo.loadProviderInfo()
        if (force || fundingLevelList.value.isEmpty())
            loc.paymentDevice?.also {
                paymentRepo.loadFundingLevels(loc.id, it.deviceId, it.deviceType)
            }
    }

    /**
     * Auto-reload and required data are launched without waiting, so this returns once the user is
     * loaded while those loads may still run.
     */
    internal suspend fun loadData(force: Boolean = false) {
        loadAutoReloadData()
        loadRequiredData(force = force)
        userRepo.loadUser()
    }

    /**
     * Google Pay and Apple Pay selections get a Remove action; every other type, or no selection,
     * gets Change, which opens the drop-in.
     */
    val paymentMethodButton: DynamicButton
        get() {
            val type = paymentMethod.value?.type
            return if (type == PaymentType.GOOGLE_PAY || type == PaymentType.APPLE_PAY) {
                DynamicButton(
                    CoreRes.strings.remove.desc(),
                    onClick = { scope.launch { removePaymentMethod() } },
                    style = ButtonStyles.Text
                )
            } else {
                DynamicButton(
                    CoreRes.strings.change.desc(),
                    onClick = { showPaymentMethodUI() },
                    style = ButtonStyles.Text
                )
            }
        }

    /**
     * Clearing first lets the fetched default be accepted; it is deleted only if it matches the
     * removed selection, then the default is refetched as a User-source method and auto-reload
     * data reloaded.
     */
    private suspend fun removePaymentMethod() {
        val tempMethod = _paymentMethod.value
        _paymentMethod.value = null
        getDefaultPaymentMethod().doSuccess { method ->
            // Deletes only when the given method matches the one captured above, which may be
            // null.
            if (!method.matching(tempMethod))
                return@doSuccess

            paymentRepo.deletePaymentMethod(method.id)
            // refresh the default payment method, then reload the auto reload data
            getDefaultPaymentMethod(forceUpdate = true)
            loadAutoReloadData()
        }
    }

    /**
     * Starts a reload of provider info and funding levels alongside the alert.
     */
    private fun showMissingDataError() {
        loadRequiredData()
        handler.sendAlert(
            CustomAlert.Default(
                CoreRes.strings.error.desc(),
                CoreRes.strings.error_general_message.format("Required data is missing"),
            ),
        )
    }

    /**
     * The OK button runs the given action, which does nothing by default.
     */
    internal fun showMissingPaymentMethodError(action: () -> Unit = {}) {
        handler.sendAlert(
            CustomAlert.Default(
                CoreRes.strings.error.desc(),
                CoreRes.strings.error_general_message.format("Failed authorize payment. Please try again."),
                DynamicButton(CoreRes.strings.ok.desc(), onClick = action)
            ),
        )
    }

    /**
     * Without a drop-in provider nothing opens; with auto-reload enabled, the method the user
     * picks gets its nonce checked and the server default is refetched.
     */
    internal fun showPaymentMethodUI() {
        val provider = paymentRepo.providers.value.dropInProvider ?: return

        if (autoReloadData.value?.enabled.isTrue) onPaymentMethodUpdated = {
            validateNonce {
                scope.launch {
                    getDefaultPaymentMethod(forceUpdate = true)
                }
            }
        }

        dropInHandler?.triggerShowDropIn(
            is3ds = provider.supports3ds,
            isVenmoDisabled = !provider.hasVenmo
        )
    }

    /**
     * Saves the selection's nonce and postal code as the server default, then refetches the
     * default so it passes through handleNewPaymentMethod; with no selection it fails with
     * InvalidRequest.
     */
    private suspend fun setDefaultPaymentMethod(): Completed<PaymentMethod> {
        val payment = paymentMethod.value
        return if (payment != null) {
            isSettingDefault = true
            paymentRepo.setDefaultPaymentMethod(payment.nonce, postalCode = payment.postalCode)
            isSettingDefault = false
            getDefaultPaymentMethod()
        } else {
            BaseFailure(BaseError.InvalidRequest)
        }
    }

    /**
     * Null selection shows an alert and skips the action; an empty nonce requests one from the
     * drop-in and defers the action until a User-source method arrives; a present nonce runs the
     * action at once.
     */
    internal fun validateNonce(action: () -> Unit) {
        when (val method = paymentMethod.value) {
            null -> showMissingPaymentMethodError()
            else -> if (method.nonce.isEmpty()) {
                val provider = paymentRepo.providers.value.dropInProvider
                if (provider != null) {
                    // Stored before the request so the method returned by the drop-in triggers it.
                    onPaymentMethodUpdated = action
                    dropInHandler?.let {
                        it.getNonceForPayment(
                            is3ds = provider.supports3ds,
                            isVenmoDisabled = !provider.hasVenmo,
                            paymentMethod = method
                        )
                        return
                    }
                }
                // Reached when there is no provider or no drop-in handler.
                showMissingDataError()
            } else {
                dropInHandler?.loadSavedPaymentMethod()
                action()
            }
        }
    }

    /**
     * Adapts the plain callback to doSuccess's signature, ignoring the saved data.
     */
    private fun afterAutoReloadSaved(onSuccess: () -> Unit): suspend (AutoReloadData?) -> Unit = {
        onSuccess()
    }

    /**
     * The method with its new nonce is saved as the server default first, so auto reload charges
     * the method the user picked.
     */
    private suspend fun toggleAutoReloadWithNonce(enabled: Boolean, onSuccess: () -> Unit, update: () -> Unit) {
        // update runs only after saving the default succeeds.
        handler.processFailure(setDefaultPaymentMethod()).doSuccess {
            update()
        }
    }

    private fun updateAutoReload(
        autoReloadData: AutoReloadData,
        onSuccess: () -> Unit = {}
    ) {
        launchWithLoading {
            handler.processFailure(paymentRepo.setAutoReload(autoReloadData))
                .doSuccess(afterAutoReloadSaved(onSuccess))
        }
    }

    /**
     * Disabling sends amount 0 straight away; enabling goes through the checks below.
     */
    fun toggleAutoReload(enabled: Boolean, onSuccess: () -> Unit = {}) {
        if (!enabled) { // enabling is more complicated
            updateAutoReload(AutoReloadData(
                enabled = false,
                currency = currency.value,
                amount = 0
            ), onSuccess)
        } else {
            // No funding levels means no amount to reload with, so an information alert is shown
            // instead.
            if (fundingLevelList.value.isEmpty()) {
                handler.sendAlert(CustomAlert.Default(CoreRes.strings.error.desc(), CoreRes.strings.auto_reload_enable_information.desc()))
                return
            } else

            if (!paymentSelected) {
                // The OK button stores a retry as the callback and opens the drop-in, so picking a
                // method re-enters this function.
                handler.sendAlert(CustomAlert.Default(
                    CoreRes.strings.error.desc(),
                    CoreRes.strings.paymentmethodempty.desc(),
                    DynamicButton(CoreRes.strings.ok.desc(), onClick = {
                        onPaymentMethodUpdated = { toggleAutoReload(enabled, onSuccess) }
                        showPaymentMethodUI()
                    })
                ))
                return
            } else if (!handler.verifyUserValidation()) return

            // selectedFundingLevel is read when the closure runs, so the amount reflects the index
            // at save time.
            val updateAutoReload = {
                updateAutoReload(AutoReloadData(
                    enabled = enabled,
                    currency = currency.value,
                    amount = selectedFundingLevel.amount
                ), onSuccess)
            }

            launchWithLoading {
                // If the server default already matches the selection, auto-reload is saved
                // directly; otherwise a nonce is obtained and the selection made default first.
                if (getDefaultPaymentMethod().dataOrNull?.matching(paymentMethod.value).isTrue) {
                    updateAutoReload()
                } else {
                    validateNonce {
                        // Re-read because validateNonce may run this after a new method has
                        // replaced the selection.
                        val nonce = paymentMethod.value?.nonce
                        if (nonce.isNullOrEmpty()) {
                            showMissingPaymentMethodError()
                        } else {
                            launchWithLoading { toggleAutoReloadWithNonce(enabled, onSuccess, updateAutoReload) }
                        }
                    }
                }
            }
        }

    }

    private fun setFundingLevelIndex(index: Int) {
        _selectedFundingLevelIndex.value = index
    }

    /**
     * Without auto-reload data the index is just set; with data, an index outside the list is
     * ignored.
     */
    fun onClickFundingLevel(index: Int) {
        autoReloadData.value?.let { data ->
            val amount = fundingLevelList.value.getOrNull(index)?.amount ?: return

            if (data.enabled) {
                // Re-choosing the level already active for enabled auto-reload changes nothing.
                if (data.amount == amount) return
                // confirm change
                handler.sendAlert(CustomAlert.Default(
                    CoreRes.strings.confirm_change.desc(),
                    CoreRes.strings.add_funds_change_dialog.format(
                        AppConfig.appCompanyShort,
                        fundingLevelList.value[index].displayPrice,
                        selectedFundingLevel.displayPrice
                    ),
                    DynamicButton(CoreRes.strings.confirm.desc(), onClick = {
                        setFundingLevelIndex(index)
                        updateAutoReload(data.copy(amount = selectedFundingLevel.amount))
                    }),
                    DynamicButton(CoreRes.strings.cancel.desc(), style = ButtonStyles.Text),
                ))
            } else if (isAutoReloadScreen) {
                // With auto-reload off on the auto-reload screen, choosing a level offers to
                // enable it at that level.
                handler.sendAlert(CustomAlert.Default(
                    CoreRes.strings.enable_auto_reload_title.desc(),
                    CoreRes.strings.enable_auto_reload.desc(),
                    DynamicButton(CoreRes.strings.enable.desc(), onClick = {
                        setFundingLevelIndex(index)
                        toggleAutoReload(true)
                    }),
                    DynamicButton(CoreRes.strings.notNow.desc(), style = ButtonStyles.Text)
                ))
            } else {
                setFundingLevelIndex(index)
            }
            return
        }

        setFundingLevelIndex(index)
    }

    /**
     * Fetches auto-reload data, then the default method unless a default is being set.
     */
    private fun loadAutoReloadData() {
        scope.launch {
            paymentRepo.getAutoReload()
            if (!isSettingDefault) {
                getDefaultPaymentMethod()
            }
        }
    }

    /**
     * On success the method is tagged User when forced, so it always replaces the selection and
     * fires the callback, or Default, so it is subject to the source rules.
     */
    private suspend fun getDefaultPaymentMethod(forceUpdate: Boolean = false): Completed<PaymentMethod> {
        return paymentRepo.getDefaultPaymentMethod()
            // No default method is read as an invalid response.
            .mapOrFail { it }
            .processWith({
                // The selection is cleared only when auto-reload is enabled and the current nonce
                // is not empty.
                if (it.error == BaseError.InvalidResponse) {
                    // if getDefaultPaymentMethod fails with invalid response, clear to reset
                    if (_paymentMethod.value?.nonce != "" && autoReloadData.value?.enabled.isTrue) {
                        _paymentMethod.value = null
                    }
                }
            }) {
                handleNewPaymentMethod(
                    it.copy(source = if (forceUpdate) PaymentMethod.Source.User else PaymentMethod.Source.Default)
                )
            }
    }

    /**
     * Shows the given loading status while call runs and sets it back to None after call returns.
     */
    private fun launchWithLoading(
        status: LoadingStatus = LoadingStatus.Small,
        call: suspend CoroutineScope.() -> Unit
    ) {
        scope.launch {

            handler.updateIsLoading(status)
            call()
            handler.updateIsLoading(LoadingStatus.None)
        }
    }
}
