/*
 * Keeps the signed-in user in a state flow that mirrors local storage, refreshing it from
 * UserService and writing every change back to both through onUserUpdated. A stored user at
 * construction, or a later onLogin, starts a background load of the user and then the notification
 * preferences. The init block also collects wallet-change and forced-logout streams for the
 * repository's lifetime. Changed wallets trigger a full user reload, and forced logouts clear the
 * user. Referral calls fetch a code, build a URL and QR image from it, and remember the code for
 * analytics events.
 */
package com.bradanix.core_kmm.barlink.repository

import com.bradanix.core_kmm.barlink.data.Transaction
import com.bradanix.core_kmm.barlink.data.Wallet
import com.bradanix.core_kmm.barlink.data.user.NotificationPrefData
import com.bradanix.core_kmm.barlink.data.user.PlayerAuth
import com.bradanix.core_kmm.barlink.data.user.ReferralAction
import com.bradanix.core_kmm.barlink.data.user.User
import com.bradanix.core_kmm.barlink.data.user.UserReferStatus
import com.bradanix.core_kmm.barlink.service.UserService
import com.bradanix.core_kmm.barlink.storage.getCurrentLocation
import com.bradanix.core_kmm.barlink.storage.getNotificationPref
import com.bradanix.core_kmm.barlink.storage.getUser
import com.bradanix.core_kmm.barlink.storage.setNotificationPref
import com.bradanix.core_kmm.barlink.storage.setUser
import com.bradanix.core_kmm.barlink.util.AppConfig
import com.bradanix.core_kmm.barlink.util.analytics.AppEvent
import com.bradanix.core_kmm.barlink.util.analytics.EventManager
import com.bradanix.core_kmm.barlink.viewmodel.ReferralIsValidResponse
import com.bradanix.core_kmm.shared.service.BaseError
import com.bradanix.core_kmm.shared.service.ForceUserLogout
import com.bradanix.core_kmm.shared.util.BaseFailure
import com.bradanix.core_kmm.shared.util.Completed
import com.bradanix.core_kmm.shared.util.Currency
import com.bradanix.core_kmm.shared.util.isTrue
import com.bradanix.core_kmm.shared.util.stateMap
import com.bradanix.core_kmm.shared.util.toResource
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UserRepoImpl(
    internal val userService: UserService,
    private val walletPub: WalletPub,
    private val forceUserLogout: ForceUserLogout,
    private val eventMgr: EventManager
) : BaseRepo(), UserRepo, LoginReceiver {

    /**
     * Seeded synchronously from storage so user has a value before any network call; all later
     * writes go through onUserUpdated.
     */
    internal val _user = MutableStateFlow(getUser(getStore()))
    override val user: StateFlow<User?> = _user.asStateFlow()

    /**
     * Holds the code from the last successful getReferralCode call; referral events sent before
     * that carry the initial value.
     */
    private var referralCode: String = ""

    override val forceLogout: SharedFlow<Int> = forceUserLogout.forceLogout

    /**
     * Read from and written to the store on every access rather than cached, so the flag persists
     * across restarts.
     */
    override var referralDataPendingSuccessMessage: Boolean
        get() = getStore().getBoolean("referralDataPendingSuccessMessage", false)
        set(value) = getStore().setPrimitive("referralDataPendingSuccessMessage", value)

    internal val _referralAmount = MutableStateFlow(0)
    override val referralAmount: StateFlow<Int> = _referralAmount.asStateFlow()

    /**
     * Derived from user, so every onUserUpdated call (login, logout, reload) also moves this flag.
     */
    override val authStatus: StateFlow<Boolean> = user.stateMap { it?.hasAuth.isTrue() }

    /**
     * The store is written before the flow so collectors reacting to the new value already see it
     * persisted.
     */
    private fun onUserUpdated(user: User?) {
        setUser(getStore(), user)
        this._user.value = user
    }

    /**
     * A missing wallet for that currency (null) also differs from the event's wallet, so it too
     * causes a reload; launched so the caller is not suspended.
     */
    internal fun updateUserWallet(wallet: Wallet) {
        // Do full user load if wallet changed
        if (_user.value?.getWallet(wallet.currency) != wallet) {
            getScope().launch {
                loadUser()
            }
        }
    }

    override suspend fun getTransactions(
        page: Int,
        resultsPerPage: Int,
        purchaseType: Transaction.Purchase.Type?
    ) = userService.getTransactions(page, resultsPerPage, purchaseType)

    /**
     * Does nothing when there is no current user or it yields no PlayerAuth.
     */
    override suspend fun loadUser() {
        user.value?.toPlayerAuth()?.let {
            loadUser(it)
        }
    }

    override fun onLogOut() {
        onUserUpdated(null)
    }

    /**
     * On failure the flow is reset to the stored user. On success the auth token is reattached,
     * the user is saved, and an empty wallet is added for the current location's payment currency
     * if missing. An identify event with the device UUID is then sent.
     */
    override suspend fun loadUser(playerAuth: PlayerAuth) = withContext(getScope().coroutineContext) {
        userService.getUser(playerAuth.id, playerAuth.authToken).processWith(
            onFailure = { _: BaseFailure<*> -> _user.value = getUser(getStore()) },
            onSuccess = { data ->
                // Add back auth token to user
                data.copy(authToken = playerAuth.authToken).apply {
                    onUserUpdated(this)
                    getCurrentLocation(getStore())?.paymentDevice?.currency?.let { currency ->
                        verifyWalletForCurrency(this, currency)
                    }
                    val userIdentifyEvent = AppEvent.UserIdentifyEvent(this, getStore().getDeviceUUID())

                    eventMgr.sendEvent(userIdentifyEvent)
                }
            })
        return@withContext
    }

    override suspend fun resendValidation() = userService.resendValidation()

    /**
     * A successful update is followed by a full reload so user reflects the server's values;
     * failures are returned without touching state.
     */
    override suspend fun updateUser(email: String?, username: String?): Completed<Unit> {
        return withContext(getScope().coroutineContext) {
            userService.updateUser(email, username).doSuccess {
                loadUser()
            }
        }
    }

    /**
     * Needs a current user for its email. The token from a successful check replaces the stored
     * one, and map drops the auth so callers only see success or failure.
     */
    override suspend fun checkPassword(password: String): Completed<Unit> = withContext(getScope().coroutineContext) {
        val user = user.value?: return@withContext BaseFailure(BaseError.InvalidAuth)
        return@withContext userService.checkPassword(user.email, password)
            .doSuccess { auth ->
            onUserUpdated(user.copy(authToken = auth.authToken))
        }.map { Unit }
    }

    /**
     * The returned string is the new auth token; it replaces the user's token and is also returned
     * to the caller.
     */
    override suspend fun updateUserPassword(current: String, new: String): Completed<String> = withContext(getScope().coroutineContext) {
        val user = user.value?: return@withContext BaseFailure(BaseError.InvalidAuth)
        return@withContext userService.updateUserPassword(current, new).doSuccess {
            onUserUpdated(user.copy(authToken = it))
        }
    }

    override suspend fun resetPassword(userId: String): Completed<Unit> = withContext(getScope().coroutineContext) {
        return@withContext userService.resetPassword(userId)
    }

    override suspend fun resendEmailValidation(): Completed<Unit> = withContext(getScope().coroutineContext) {
        return@withContext userService.resendValidation()
    }

    /**
     * Falls back to a default NotificationPrefData when nothing is stored.
     */
    private val _notificationPrefs = MutableStateFlow(getNotificationPref(getStore()) ?: NotificationPrefData())
    override val notificationPrefs = _notificationPrefs.asStateFlow()

    /**
     * Fails without a request when no user is present; on success the flow and then the store are
     * updated.
     */
    override suspend fun loadNotificationPreferences(): Completed<Unit> = withContext(getScope().coroutineContext) {
        if (user.value == null) return@withContext BaseFailure(BaseError.InvalidRequest)
        return@withContext userService.getNotificationPreferences().doSuccess { data ->
            _notificationPrefs.value = data
            setNotificationPref(getStore(), data)
        }.map { Unit }
    }

    override suspend fun updateNotificationPreferences(prefs: NotificationPrefData): Completed<Unit> {
        // Unchanged preferences succeed immediately without a network call.
        if (notificationPrefs.value == prefs) return Unit.toResource()

        return withContext(getScope().coroutineContext) {
            userService.updateNotificationPreferences(prefs).doSuccess {
                setNotificationPref(getStore(), prefs)
                _notificationPrefs.value = prefs
            }
        }
    }

    override suspend fun checkPolicyStatus() = userService.checkPolicyStatus()

    override suspend fun logOut(): Completed<Unit> {
        // The service is called only when a user exists; local state is cleared whatever the
        // result, and that result is returned.
        val result = _user.value?.let { userService.logOut() } ?: Unit.toResource()
        onLogOut()
        return result
    }

    override suspend fun deleteUser() = userService.deleteUser()

    /**
     * Only an authenticated user with no wallet in the currency is changed. For example, a user
     * holding a wallet in currency A, checked against currency B, is saved with wallets [A,
     * Wallet(B)].
     */
    internal fun verifyWalletForCurrency(user: User, currency: Currency) {
        if (user.hasAuth && user.getWallet(currency) == null) {
            (user.wallets +  Wallet(currency)).let {
                onUserUpdated(user.copy(wallets = it))
            }
        }
    }

    /**
     * The QR request runs only with the URL produced by getReferralUrl.
     */
    override suspend fun getReferralQRCodeBase64(): Completed<String> = getReferralUrl().reduce {
        userService.getReferralQRCodeBase64(it)
    }

    override suspend fun getUserReferStatus(): Completed<UserReferStatus> = withContext(getScope().coroutineContext) {
        return@withContext userService.getUserReferStatus()
    }

    override suspend fun referFriendsIsValid(): Completed<ReferralIsValidResponse> = withContext(getScope().coroutineContext) {
        return@withContext userService.referFriendIsValid()
    }

    override suspend fun getReferralUrl() :Completed<String>{
        // A code X yields AppConfig.redirectUrl followed by "?referralCode=X".
        return getReferralCode().map { AppConfig.redirectUrl + "?referralCode=" + it }
    }

    private suspend fun getReferralCode(): Completed<String> = withContext(getScope().coroutineContext){
        return@withContext userService.getReferralCode().doSuccess {
            referralCode = it
        }
    }

    /**
     * Each success also publishes the amount through referralAmount.
     */
    override suspend fun getReferralAmountCents(): Completed<Int> =
        userService.getReferralAmountCents().doSuccess {
            _referralAmount.value = it
        }

    /**
     * Placed after all property declarations, so every flow used here is already initialised when
     * the launches start.
     */
    init {
        user.value?.toPlayerAuth()?.let {
            loadUserData(it)
        }

        getScope().launch {
            // Fall back to 300 cents when the amount can't be loaded
            _referralAmount.value = getReferralAmountCents().dataOrNull ?: 300
        }

        getScope().launch {
            // collectLatest cancels handling of an older wallet event when a newer one arrives.
            // The missing-wallet check runs before the comparison that may trigger a reload.
            walletPub.walletChanged.collectLatest {
                user.value?.let { currentUser ->
                    verifyWalletForCurrency(currentUser, it.currency)
                    updateUserWallet(it)
                }
            }
        }

        getScope().launch {
            // Each emission runs the full logOut, so the server session is ended and the local
            // user cleared.
            forceUserLogout.forceLogout.collectLatest {
                logOut()
            }
        }
    }

    override fun onLogin(playerAuth: PlayerAuth) {
        // A minimal user from the auth makes user and authStatus update at once, before the full
        // load replaces it.
        onUserUpdated(User(playerAuth.id, playerAuth.authToken, ""))
        loadUserData(playerAuth)
    }

    private fun loadUserData(it: PlayerAuth) {
        // Sequential in one coroutine, so preferences load only after the user load has finished.
        getScope().launch {
            loadUser(it)
            loadNotificationPreferences()
        }
    }

    override fun onReferralAction(action: ReferralAction) {
        // Tags the event with the most recently fetched referral code.
        val referralEvent = AppEvent.ReferralActionEvent(action, referralCode)
        eventMgr.sendEvent(referralEvent)
    }
}
