/*
 * Base for screen handlers that follows shared app state and turns it into navbar refreshes,
 * alerts and ad lists. initialize starts four collectors in scope, for user, check-in status,
 * location and purchases, and each one hands off to an overridable hook or to updateNavbar. Alerts
 * go through one nullable state flow: sendAlert replaces the current alert, and a dismiss clears
 * it only while that alert is still current. Ads are kept per type, are emptied whenever the
 * check-in status changes, and are refilled by loadAds only when the location is the same as when
 * the load began.
 */
package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.CoreRes
import com.bradanix.core_kmm.barlink.data.Ad
import com.bradanix.core_kmm.barlink.data.BaseLocation
import com.bradanix.core_kmm.barlink.data.CustomAlert
import com.bradanix.core_kmm.barlink.data.Location
import com.bradanix.core_kmm.barlink.data.user.UserState
import com.bradanix.core_kmm.barlink.repository.CheckInPub
import com.bradanix.core_kmm.barlink.repository.LocationRepo
import com.bradanix.core_kmm.barlink.repository.PurchasePub
import com.bradanix.core_kmm.barlink.repository.UserRepo
import com.bradanix.core_kmm.barlink.service.toAlert
import com.bradanix.core_kmm.barlink.util.CoreNavigator
import com.bradanix.core_kmm.barlink.util.analytics.AppEvent
import com.bradanix.core_kmm.barlink.util.analytics.EventManager
import com.bradanix.core_kmm.shared.model.setOnDismiss
import com.bradanix.core_kmm.shared.service.BaseError
import com.bradanix.core_kmm.shared.ui.ButtonStyles
import com.bradanix.core_kmm.shared.ui.DynamicButton
import com.bradanix.core_kmm.shared.util.Completed
import com.bradanix.core_kmm.shared.util.TAG
import com.bradanix.core_kmm.shared.util.emptyStringDesc
import com.bradanix.core_kmm.shared.util.isTrue
import com.bradanix.core_kmm.shared.util.logException
import com.bradanix.core_kmm.shared.util.logger
import com.bradanix.core_kmm.shared.viewModel.NavigationScreenHandler
import com.bradanix.core_kmm.shared.viewModel.Screen
import dev.icerock.moko.resources.desc.desc
import dev.icerock.moko.resources.format
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import org.koin.core.component.inject

abstract class MyNavigationScreenHandler<T : Screen>(val defaultScreen: T) :
    NavigationScreenHandler<T>(defaultScreen) {
    /* ####################################################################################################
        Properties
    ####################################################################################################*/
    private val userRepo: UserRepo by inject()
    private val locationRepo: LocationRepo by inject()
    private val checkInPub: CheckInPub by inject()
    private val purchasePub: PurchasePub by inject()
    private val eventMgr: EventManager by inject()

    /**
     * Holds at most one alert, so each sendAlert replaces whatever alert is still showing.
     */
    private val _alert = MutableStateFlow<CustomAlert?>(null)
    val alert: StateFlow<CustomAlert?> = _alert.asStateFlow()

    internal var isDeviceConnected = true
    val location = locationRepo.location
    val user = userRepo.user
    /**
     * Each ad type maps to the list from its latest accepted loadAds call; loading one type leaves
     * the others as they were.
     */
    private val _adMap = MutableStateFlow<Map<Ad.AdTypes, List<Ad>>>(emptyMap())
    val adMap = _adMap.asStateFlow()

    /* ####################################################################################################
        Overrides
    ####################################################################################################*/

    override fun initialize() {
        super.initialize()
        scope.launch {
            // Remembers the last seen player for this collector only, with 0 meaning none, so each
            // emission can be compared to the one before it.
            var playerId = 0
            user.collectLatest { user ->
                // Compare against the previously seen player to tell login, logout and update apart
                val previousPlayerId = playerId
                // Trace: start at 0, an authed user with id 5 gives Login, the same id again gives
                // Updated, then null gives Logout, and a second null gives None because playerId
                // has been reset to 0.
                playerId = user?.playerId ?: 0
                onUserStateChanged(
                    if (user == null || !user.hasAuth)
                        if (previousPlayerId == 0) UserState.None
                        else UserState.Logout
                    else
                        if (previousPlayerId == user.playerId) UserState.Updated(user)
                        else UserState.Login
                )
            }
        }
        scope.launch {
            checkInPub.checkInStatus.collectLatest {
                onCheckInStatusChanged(it)
            }
        }
        scope.launch {
            location.collectLatest {
                updateNavbar()
            }
        }
        scope.launch {
            purchasePub.purchased.collectLatest {
                onPurchase(it.first)
            }
        }

    }

    override fun onShow() {
        super.onShow()
        // The flag is cleared only after the reloaded user is validated, so every onShow reloads
        // the user again until validation succeeds.
        if (userRepo.referralDataPendingSuccessMessage) {
            scope.launch {
                userRepo.loadUser()
                if (user.value?.accountValidated.isTrue()) {
                    userRepo.referralDataPendingSuccessMessage = false
                    sendAlert(LoginHandler.ssoReferralSuccessMessage)
                }
            }
        }
    }

    override fun onScreenChanged(state: T) {
        super.onScreenChanged(state)
        // The visit event fires on each screen change, but only while this handler is
        // CoreNavigator.currHandler.
        sendScreenVisitedEvent(state)
    }
    /* ####################################################################################################
        Open
    ####################################################################################################*/

    open fun sendScreenVisitedEvent(screen: T) {
        if (CoreNavigator.currHandler == this)
            // The event name joins the handler's simple class name and the screen's simple class
            // name with a hyphen.
            eventMgr.sendEvent(AppEvent.ScreenVisitedEvent("${this::class.simpleName}-${screen::class.simpleName}"))
    }

    open fun onPause() {
    }

    open fun resetFromTab() {
        resetScreenState()
    }

    open fun onPurchase(hasMorePurchases: Boolean) {
        // Purchases only refresh the navbar here, and the flag is passed on for overrides to use.
        updateNavbar()
    }

    /* ####################################################################################################
        Protected
    ####################################################################################################*/

    protected open fun onUserStateChanged(state: UserState) {
        // The debug call is wrapped so that an exception thrown while logging state goes to
        // logException instead of breaking the collector.
        runCatching { logger.debug { "$TAG onUserStateChanged $state" } }.logException("dSafe")
        updateNavbar()
    }

    protected open fun onCheckInStatusChanged(newLocation: Location?) {
        runCatching { logger.debug { "$TAG onCheckInStatusChanged $newLocation" } }.logException("dSafe")
        // Ads loaded for the previous check-in are dropped before the navbar refreshes, so no
        // stale ads are shown for the new location.
        _adMap.value = mapOf()
        updateNavbar()
    }

    /* ####################################################################################################
        Extensions
    ####################################################################################################*/

    internal fun <T> processFailure(
        completed: Completed<T>, action: () -> Unit = {}
    ): Completed<T> = completed.processFailure(action)

    /**
     * Lets a handler chain failure handling onto any Completed result; the internal processFailure
     * above simply forwards here.
     */
    fun <T> Completed<T>.processFailure(
        action: () -> Unit = {},
    ): Completed<T> =
        this.onFailureWith {
            // InvalidAuth errors get no alert, but action still runs for every failure.
            if (it.error !is BaseError.InvalidAuth)
                sendAlert(it.error.toAlert())
            action()
        }

    open fun sendAlert(customAlert: CustomAlert) {
        _alert.value = customAlert.setOnDismiss {
            // Compares against the live value so that dismissing an older alert does not clear a
            // newer one sent after it.
            if (_alert.value == customAlert)
                _alert.value = null
        }
    }

    protected fun loadAds(type: Ad.AdTypes, limit: Int) {
        scope.launch {
            // A missing location is recorded as 0 so it can be compared once the ads arrive.
            val locationId = location.value?.id ?: 0
            // Ads are dropped if the location changed while they were loading
            locationRepo.getAds(type, limit).let { ads ->
                if (location.value.let { it != null && locationId == it.id })
                    ads
                else null
            }?.also {
                // plus replaces this type's entry and keeps the entries for the other types.
                _adMap.value = _adMap.value.plus(type to it)
            }
        }
    }

    internal fun prepopulateNavBar(location: BaseLocation) {
        // Shows the location name straight away as the title, with an empty subtitle, before any
        // fuller navbar update fills them in.
        _navBar.value = _navBar.value.copy(title = location.name.desc(), subtitle = emptyStringDesc)
    }

    internal fun verifyUserValidation(): Boolean {
        val user = user.value
        // Returns true only for a validated current user; otherwise it raises an alert offering to
        // resend validation and returns false.
        return if (user?.accountValidated.isTrue()) true
        else {
            sendAlert(CustomAlert.Default(
                title = CoreRes.strings.emailvalidationtitle.desc(),
                description = CoreRes.strings.errorMessageaccountnotvalidMessage.desc(),
                primaryButton = DynamicButton(CoreRes.strings.ok.desc()),
                secondaryButton = DynamicButton(
                    CoreRes.strings.resend.desc(),
                    style = ButtonStyles.Text,
                    action = {
                        scope.launch {
                            userRepo.resendValidation().doSuccess {
                                // The email is read through this@MyNavigationScreenHandler because
                                // the local val user shadows the property, so the message uses the
                                // user current at success time with an empty fallback; a failed
                                // resend shows no alert here.
                                sendAlert(
                                    CustomAlert.Default(
                                        title = CoreRes.strings.emailvalidationtitle.desc(),
                                        description = CoreRes.strings.emailvalidationmessage.format(
                                            this@MyNavigationScreenHandler.user.value?.email ?: ""
                                        )
                                    )
                                )
                            }
                        }
                    }
                )
            ))
            false
        }
    }
}
