package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.CoreRes
import com.bradanix.core_kmm.barlink.data.BaseLocation
import com.bradanix.core_kmm.barlink.data.BottomSheet
import com.bradanix.core_kmm.barlink.data.CustomAlert
import com.bradanix.core_kmm.barlink.data.LocationInfo
import com.bradanix.core_kmm.barlink.data.LocationSource
import com.bradanix.core_kmm.barlink.data.user.LoginClickSource
import com.bradanix.core_kmm.barlink.data.user.UserState
import com.bradanix.core_kmm.barlink.repository.BackendManager
import com.bradanix.core_kmm.barlink.repository.LocationRepo
import com.bradanix.core_kmm.barlink.repository.UserRepo
import com.bradanix.core_kmm.barlink.service.toAlert
import com.bradanix.core_kmm.barlink.util.AppConfig
import com.bradanix.core_kmm.barlink.util.ConfigManager
import com.bradanix.core_kmm.barlink.util.ModuleHandler
import com.bradanix.core_kmm.barlink.util.NavAction
import com.bradanix.core_kmm.barlink.util.onClickAccount
import com.bradanix.core_kmm.shared.service.BaseError
import com.bradanix.core_kmm.shared.ui.ButtonStyles
import com.bradanix.core_kmm.shared.ui.DynamicButton
import com.bradanix.core_kmm.shared.ui.LoadingStatus
import com.bradanix.core_kmm.shared.ui.NavBar
import com.bradanix.core_kmm.shared.util.TAG
import com.bradanix.core_kmm.shared.util.falseOrNull
import com.bradanix.core_kmm.shared.util.logException
import com.bradanix.core_kmm.shared.util.logger

import dev.icerock.moko.resources.desc.desc
import dev.icerock.moko.resources.format

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Singleton handler for the location search module. It starts on the Splash screen until goToMain
 * navigates to Main.
 */
object LocationSearchHandler: ModuleHandler<LocationSearchScreen, NavAction.LocationSearch>(
    LocationSearchScreen.Splash
), KoinComponent {
    /**
     * Holds the pending first-run alert step; null means none is pending. The chain runs Version,
     * WhatsNew, Permission, then Policy or Login, then null.
     */
    private val _firstRunAlertState = MutableStateFlow<FirstRunAlertState?>(null)

    internal var sawOnboarding = false

    private val locationRepo: LocationRepo by inject()

    private val userRepo: UserRepo by inject()

    private val _query = MutableStateFlow("")

    val query = _query.asStateFlow()

    private val _tab = MutableStateFlow(LocationSearchScreen.Tabs.Nearby)

    val tab = _tab.asStateFlow()

    override fun onShow() {
        super.onShow()
        // Reloads the location without asking for permissions, so showing the screen never
        // triggers a permission prompt.
        loadCurrentLatLng(false)
    }

    private fun refreshPlayerLocations() {
        launchWithLoading(LoadingStatus.Full) {
            userRepo.refreshPlayerLocations().onFailureWith { sendActionWithAlert(it.error) }
        }
    }

    override fun onUserStateChanged(state: UserState) {
        super.onUserStateChanged(state)
        // Player locations refresh only when the user logs in or out, not on other state changes.
        if (state is UserState.Login || state is UserState.Logout) refreshPlayerLocations()
    }

    private fun handleForceLogout() {
        scope.launch { handleForceLogout(CoreRes.strings.sessionExpiredMessage) }
    }

    private fun checkOut() {
        scope.launch { CheckOutHandler.checkOutAction() }
    }

    fun goToMain(sawOnboarding: Boolean) {
        this.sawOnboarding = sawOnboarding

        navigate(LocationSearchScreen.Main)
        // Setting Version starts the first-run alert chain. The init block advances it when
        // ConfigManager.versionAction emits. Setting Version again while it is already the value
        // does not re-emit.
        _firstRunAlertState.value = FirstRunAlertState.Version
    }

    fun updateTab(tab: LocationSearchScreen.Tabs) {
        // The tab is stored before the auth check, so Favorites or Recent stays selected even when
        // requireAuth asks for login.
        _tab.value = tab
        when(tab) {
            LocationSearchScreen.Tabs.Nearby -> {}
            LocationSearchScreen.Tabs.Favorites -> requireAuth(false, LoginClickSource.Favorites)
            LocationSearchScreen.Tabs.Recent -> requireAuth(false, LoginClickSource.Recent)
        }
    }

    val recent = locationRepo.recent

    fun refreshRecent() {
        launchWithLoading { locationRepo.refreshRecent() }
    }

    val favorites = locationRepo.favorite

    fun refreshFavorites() {
        launchWithLoading { locationRepo.refreshFavorites() }
    }

    val search = locationRepo.search

    private val latLng = locationRepo.latlng

    fun loadCurrentLatLng(askPermissions: Boolean = true, onFinishAsk: () -> Unit = {}) {
        launchWithLoading(LoadingStatus.Full) {
            locationRepo.loadLatLng(askPermissions)
                .onFailureWith { sendAlert(it.error.toAlert()) }
                .doSuccess { searchLocations() }
            // Runs after the load whether it failed or succeeded.
            onFinishAsk()
        }
    }

    fun onSearch(query: String, forcePermissions: Boolean = false) {
        // Only trailing whitespace is trimmed. The search itself runs after the location load,
        // which reads this value.
        this._query.value = query.trimEnd()
        loadCurrentLatLng(forcePermissions)
    }

    private suspend fun searchLocations() {
        val searchLocation = locationRepo.loadSearch(query.value, latLng.value, BackendManager.secretSettings.onlyOnlineLocations).onFailureWith {
            // InvalidAuth and InvalidRequest failures are dropped silently. Any other error is
            // shown as an alert.
            if (it.error !is BaseError.InvalidAuth && it.error !is BaseError.InvalidRequest) sendAlert(
                it.error.toAlert()
            )
        }

        searchLocation.doSuccess { locationRepo.updateSearchLocationsState() }
    }

    val prediction = locationRepo.prediction

    // Returns true only when the favorite status was toggled right away.
    fun toggleFavoriteStatus(location: LocationInfo): Boolean {
        fun doToggle() = scope.launch { locationRepo.toggleFavoriteStatus(location) }
        // Without auth, the login sheet is shown and nothing is toggled.
        return if (user.value?.hasAuth.falseOrNull()) {
            showBottomSheet(BottomSheet.Login(true, LoginClickSource.Favorites))
            false
        } else {
            // Removing a favorite waits for the user to confirm, so this returns false even if the
            // toggle happens later.
            if (location.isFavorite) {
                sendAlert(
                    CustomAlert.Default(
                        title = CoreRes.strings.attention.desc(),
                        text = CoreRes.strings.dialogRemoveFavoriteMessage.desc(),
                        DynamicButton(
                            title = CoreRes.strings.confirm.desc(),
                            onAction = { doToggle() }
                        ),
                        DynamicButton(
                            title = CoreRes.strings.cancel.desc(),
                            style = ButtonStyles.Text,
                        )
                    )
                )
                false
            } else {
                doToggle()
                true
            }
        }
    }

    internal fun handleDisconnectedLocation(
        location: BaseLocation,
        handler: MyNavigationScreenHandler<*> = this,
    ) {
        // Does nothing for locations that can interact.
        if (!location.canInteract) {
            handler.updateIsLoading(LoadingStatus.Small)
            scope.launch {
                locationRepo.triggerLocationMessage(location)
                    .onFailureWith { handler.sendAlert(error = it.error.toAlert()) }
                    .then { handler.sendAlert(locationRepo.loadLocationMessageAlert()) }
                // Clears loading on both the failure and the success path.
                handler.updateIsLoading(LoadingStatus.None)
            }
        }
    }

    fun onClickLocation(
        location: BaseLocation,
        source: LocationSource,
        handler: MyNavigationScreenHandler<*> = this,
    ): Boolean {
        val canInteract = location.canInteract
        handler.updateIsLoading(LoadingStatus.Small)
        if (canInteract) {
            scope.launch {
                userRepo.onClickLocation(location, source).onFailureWith {
                    // If sending the error alert throws, the click falls back to the
                    // disconnected-location handling.
                    try {
                        handler.sendActionWithAlert(it.error)
                    } catch (exception: Exception) {
                        handleDisconnectedLocation(location, handler)
                    }
                }
                handler.updateIsLoading(LoadingStatus.None)
            }
        } else handleDisconnectedLocation(location, handler)
        // Reports whether the location could interact when clicked, not whether the click
        // succeeded.
        return canInteract
    }

    override fun navigateAction(action: NavAction.LocationSearch) {
        // Logging is wrapped so a logger failure cannot stop the navigation below.
        runCatching { logger.d { "$TAG navigateAction navAction: $action" } }.logException("dSafe")
        when(action) {
            NavAction.GoToLocationSearch -> {
                checkOut()
                onShow()
            }
        }
    }

    override fun onBackClick() {
        doubleClickToExit()
    }

    private enum class FirstRunAlertState {
        Version, WhatsNew, Permission, Login, Policy
        ;

        fun nextState(): FirstRunAlertState? = when(this) {
            Version -> WhatsNew
            WhatsNew -> Permission
            // A known user goes on to Policy. Without a user, the Login step comes next instead.
            Permission -> if (user.value != null) Policy else Login
            Login -> null
            Policy -> null
        }
    }

    init {
        _navBar.value = NavBar(
            title = CoreRes.strings.locationSearchNavBarTitle.format(AppConfig.triviaName),
            subtitle = CoreRes.strings.locationSearchNavBarSubtitle.desc(),
            trailingAction = onClickAccount
        )

        // Runs once when the object is first created.
        refreshPlayerLocations()

        handleForceLogout()

        initialize()

        scope.launch {
            _firstRunAlertState.collectLatest { state ->
                val updateState: () -> Unit = { _firstRunAlertState.value = state?.nextState() }
                // Only the Version step waits for an external signal. Each versionAction emission
                // moves it to the next state.
                if (state == FirstRunAlertState.Version) launch {
                    ConfigManager.versionAction.collectLatest { updateState() }
                }
            }
        }
    }
}
