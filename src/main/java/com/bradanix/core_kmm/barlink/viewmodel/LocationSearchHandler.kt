/*
 * Runs the location search module as one shared, Koin-backed handler. It keeps the search query
 * and the selected tab as state flows, loads the device position, and runs searches through
 * LocationRepo. It checks in to a chosen location before navigating to it. Every search first
 * reloads the current lat/lng, and if a typed query finds nothing, the query is geocoded and
 * searched around that address. A forced logout from UserRepo logs out and shows a login alert,
 * unless an update is forced. After goToMain, a first-run chain held in _firstRunAlertState steps
 * through the version check, what's-new, location permission, and then login or policy, each step
 * advancing the flow when it finishes.
 */
package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.CoreRes
import com.bradanix.core_kmm.barlink.data.BaseLocation
import com.bradanix.core_kmm.barlink.data.BottomSheet
import com.bradanix.core_kmm.barlink.data.CustomAlert
import com.bradanix.core_kmm.barlink.data.LocationInfo
import com.bradanix.core_kmm.barlink.data.LocationSource
import com.bradanix.core_kmm.barlink.data.config.VersionAction
import com.bradanix.core_kmm.barlink.data.config.VersionState
import com.bradanix.core_kmm.barlink.data.user.LoginClickSource
import com.bradanix.core_kmm.barlink.data.user.UserState
import com.bradanix.core_kmm.barlink.repository.BackendManager
import com.bradanix.core_kmm.barlink.repository.LocationRepo
import com.bradanix.core_kmm.barlink.repository.UserRepo
import com.bradanix.core_kmm.barlink.service.toAlert
import com.bradanix.core_kmm.barlink.util.AppConfig
import com.bradanix.core_kmm.barlink.util.ConfigManager
import com.bradanix.core_kmm.barlink.util.CoreNavigator
import com.bradanix.core_kmm.barlink.util.ModuleHandler
import com.bradanix.core_kmm.barlink.util.NavAction
import com.bradanix.core_kmm.barlink.util.onClickAccount
import com.bradanix.core_kmm.shared.model.Region
import com.bradanix.core_kmm.shared.service.BaseError
import com.bradanix.core_kmm.shared.ui.ButtonStyles
import com.bradanix.core_kmm.shared.ui.DynamicButton
import com.bradanix.core_kmm.shared.ui.DynamicScreenData
import com.bradanix.core_kmm.shared.ui.LoadingStatus
import com.bradanix.core_kmm.shared.ui.NavBar
import com.bradanix.core_kmm.shared.util.BaseAppConfig
import com.bradanix.core_kmm.shared.util.TAG
import com.bradanix.core_kmm.shared.util.falseOrNull
import com.bradanix.core_kmm.shared.util.goToStore
import com.bradanix.core_kmm.shared.util.logException
import com.bradanix.core_kmm.shared.util.logger

import dev.icerock.moko.resources.desc.desc
import dev.icerock.moko.resources.format

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Single shared instance that starts on LocationSearchScreen.Splash; its init block starts its
 * collectors on first access, so every screen using it shares the query, tab and first-run state.
 */
object LocationSearchHandler: ModuleHandler<LocationSearchScreen, NavAction.LocationSearch>(
    LocationSearchScreen.Splash
), KoinComponent {
    /**
     * Current first-run step; null means no chain is running, and goToMain starts one at Version.
     */
    private val _firstRunAlertState = MutableStateFlow<FirstRunAlertState?>(null)

    /**
     * Set by goToMain and read by the Permission step, which only prompts for location when this
     * is false.
     */
    internal var sawOnboarding = false

    /**
     * Resolved lazily by Koin, but recent, favorites, search, latLng and prediction read it while
     * the object is being built, so Koin must already be started when this handler is first
     * touched.
     */
    private val locationRepo: LocationRepo by inject()

    private val userRepo: UserRepo by inject()

    /**
     * Holds the trailing-trimmed query; after a fallback geocode it is replaced by the formatted
     * address.
     */
    private val _query = MutableStateFlow("")

    val query = _query.asStateFlow()

    /**
     * Starts on Nearby, the tab that needs no login check.
     */
    private val _tab = MutableStateFlow(LocationSearchScreen.Tabs.Nearby)

    val tab = _tab.asStateFlow()

    /**
     * Reloads the position without asking for permissions, then reruns the search for the current
     * query.
     */
    override fun onShow() {
        super.onShow()
        loadCurrentLatLng(false)
    }

    /**
     * Results are not checked here; the calls only refill the repo's favorites, recent and
     * position under a full-screen loader.
     */
    private fun refreshPlayerLocations() {
        launchWithLoading(LoadingStatus.Full) {
            // get stuff from player...
            locationRepo.loadFavorites()
            locationRepo.loadRecent()
            locationRepo.loadCurrentLatLng(false)
        }
    }

    // A failed call is shown as the alert for its error on the given handler.
    private fun MyNavigationScreenHandler<*>.sendActionWithAlert(error: BaseError) = sendAlert(error.toAlert())

    override fun onUserStateChanged(state: UserState) {
        super.onUserStateChanged(state)
        // Both login and logout change which favorites and recent entries belong to the player, so
        // both reload them.
        if (state is UserState.Login || state is UserState.Logout) refreshPlayerLocations()
    }

    /**
     * collectLatest means a new forceLogout value cancels work still pending for the previous one;
     * null values are ignored.
     */
    private fun handleForceLogout() {
        scope.launch {
            userRepo.forceLogout.collectLatest { forceLogout ->
                forceLogout?.let {
                    userRepo.onLogOut()

                    /***
                     * Now check for updates.  If required update, then don't navigate.
                     */
                    if (ConfigManager.versionAction.value == VersionAction.FORCE) return@let

                    /***
                     * At this point, we presume it's a valid version and we're logged out.
                     * So we just clean up
                     * and navigate to locations.
                     */
                    if (location.value != null) {
                        // The query is cleared before navigating, so the reloaded search starts
                        // blank.
                        _query.value = ""
                        // Navigation happens only when checked in; GoToLocationSearch checks out
                        // and reloads the search.
                        CoreNavigator.navigate(
                            NavAction.GoToLocationSearch
                        )
                    }
                    // Reached whether or not navigation happened, but never when the version
                    // action is FORCE, because that branch returns first.
                    showForceLogoutAlert(it)
                }
            }
        }
    }

    /**
     * The login button opens the login sheet as a warning, with ForceLogout as its source.
     */
    private suspend fun showForceLogoutAlert(sourceType: Int) {
        sendAlert(
            CustomAlert.Default(
                title = CoreRes.strings.dialogNotAuthenticatedTitle.desc(),
                message = CoreRes.strings.errorMessageInvalidAuthentication.format(AppConfig.appName),
                button1 = DynamicButton(
                    label = CoreRes.strings.login_button.desc(),
                    action = {
                        showBottomSheet(BottomSheet.Login(
                            isWarn = true,
                            sourceType = LoginClickSource.ForceLogout
                        ))
                    }
                )
            )
        )
    }

    /**
     * Only launches the check-out, so callers do not wait for it to finish.
     */
    private fun checkOut() {
        scope.launch {
            locationRepo.checkOut()
        }
    }

    /**
     * Starts the first-run chain; if the state is already Version, the StateFlow does not re-emit
     * the equal value and the chain is not restarted. If it is null, for example after a finished
     * chain, the chain runs again.
     */
    fun goToMain(sawOnboarding: Boolean) {
        this.sawOnboarding = sawOnboarding

        navigate(LocationSearchScreen.Main)
        _firstRunAlertState.value = FirstRunAlertState.Version
    }

    /**
     * The tab is stored before the auth check, so Favorites or Recent is selected even when
     * requireAuth is asked to prompt for login.
     */
    fun updateTab(tab: LocationSearchScreen.Tabs) {
        _tab.value = tab
        when(tab) {
            LocationSearchScreen.Tabs.Nearby -> {}
            LocationSearchScreen.Tabs.Favorites -> requireAuth(false, LoginClickSource.Favorites)
            LocationSearchScreen.Tabs.Recent -> requireAuth(false, LoginClickSource.Recent)
        }
    }

    /**
     * Read-only flows taken straight from LocationRepo, captured once when the object is built.
     */
    val recent = locationRepo.recent

    /**
     * processFailure gets the load result, so failures are handled there instead of being dropped
     * as in refreshPlayerLocations.
     */
    fun refreshRecent() {
        launchWithLoading {
            processFailure(locationRepo.loadRecent())
        }
    }

    val favorites = locationRepo.favorite

    fun refreshFavorites() {
        launchWithLoading {
            processFailure(locationRepo.loadFavorites())
        }
    }

    val search = locationRepo.search

    private val latLng = locationRepo.latlng

    /**
     * Position loading must finish before searchLocations, because the search reads latLng.value.
     * onFinishAsk runs once the load call returns, whatever its result, and before the search
     * starts.
     */
    fun loadCurrentLatLng(askPermissions: Boolean = true, onFinishAsk: () -> Unit = {}) {
        launchWithLoading(LoadingStatus.Full) {
            // load the current LatLng before running the search
            locationRepo.loadCurrentLatLng(askPermissions)
            onFinishAsk()
            // now run the search
            searchLocations()
        }
    }

    /**
     * Only trailing whitespace is removed, so "  Pub  " becomes "  Pub"; a whitespace-only query
     * becomes "", which skips the geocode fallback.
     */
    fun onSearch(query: String, forcePermissions: Boolean = false) {
        this._query.value = query.trimEnd()
        loadCurrentLatLng(forcePermissions)
    }

    /**
     * The first search uses the stored query and position and honours the onlyOnlineLocations
     * setting.
     */
    private suspend fun searchLocations() {
        val searchLocation = locationRepo.loadSearch(query.value, latLng.value, BackendManager.secretSettings.onlyOnlineLocations).onFailureWith {
            // InvalidAuth and InvalidRequest failures get no alert; every other failure is shown.
            if (it.error !is BaseError.InvalidAuth && it.error !is BaseError.InvalidRequest) sendAlert(
                it.error.toAlert()
            )
        }

        // Only looks up the typed query when there are no results and the query is not blank-empty.
        searchLocation.doSuccess {
            // search.value is read after loadSearch returns; any non-empty result ends the lookup.
            if (search.value.isNotEmpty()) return@doSuccess
            // An empty query has nothing to geocode, so the lookup stops.
            val queryString = query.value.ifEmpty { null } ?: return@doSuccess
            // Example: "Main St" returns no venues, so "Main St" is geocoded; the query then shows
            // the formatted address and a blank-query search runs at that address's coordinates. A
            // failure of that second search raises no alert.
            locationRepo.loadLatLng(queryString)
                .doSuccess { address ->
                    _query.value = address.formattedAddress
                    locationRepo.loadSearch(
                        "",
                        address.toLatLng(),
                        BackendManager.secretSettings.onlyOnlineLocations
                    )
                }
        }
    }

    val prediction = locationRepo.prediction

    // Returns true only when the favorite status was toggled right away.
    fun toggleFavoriteStatus(location: LocationInfo): Boolean {
        // The new status is always the inverse of the status the location had when the call was
        // made.
        fun doToggle() = scope.launch { processFailure(locationRepo.updateFavoriteStatus(location, !location.isFavorite)) }
        // Users for whom falseOrNull holds on hasAuth, including the case where user.value is
        // null, get the login sheet and nothing is toggled.
        return if (user.value?.hasAuth.falseOrNull()) {
            showBottomSheet(BottomSheet.Login(true, LoginClickSource.Favorites))
            false
        } else {
            // Removing a favorite needs confirmation; the confirm button runs the toggle later, so
            // this path returns false even when the user confirms.
            if (location.isFavorite) {
                sendAlert(
                    CustomAlert.Default(
                        title = CoreRes.strings.attention.desc(),
                        message = CoreRes.strings.dialogRemoveFavoriteMessage.desc(),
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
                // True means the update was launched, not that it succeeded; failures go to
                // processFailure.
                true
            }
        }
    }

    /**
     * Does nothing for locations that can be interacted with; otherwise it shows a loader and then
     * an explanatory alert on the given handler, which defaults to this one.
     */
    internal fun handleDisconnectedLocation(
        location: BaseLocation,
        handler: MyNavigationScreenHandler<*> = this,
    ) {
        if (!location.canInteract) {
            handler.updateIsLoading(LoadingStatus.Small)
            scope.launch {
                // dataOrNull turns a failed details lookup into null, which falls through to the
                // generic offline alert.
                val locationDetails = locationRepo.getLocationDetails(location.id).dataOrNull
                // Prefer the venue's own paused-music alert, otherwise show the generic offline alert.
                val pausedAlert = locationDetails?.musicDevice?.takeIf { it.isPaused }?.pausedAlert ?: CustomAlert.Default(
                    CoreRes.strings.venueOfflineTitle.desc(),
                    CoreRes.strings.venueOfflineMessage.desc(),
                )
                handler.sendAlert(pausedAlert)
                // The loader is cleared only after the alert is sent.
                handler.updateIsLoading(LoadingStatus.None)
            }
        }
    }

    /**
     * Returns canInteract at once, so true means a check-in was started, not that it succeeded.
     */
    fun onClickLocation(
        location: BaseLocation,
        source: LocationSource,
        handler: MyNavigationScreenHandler<*> = this,
    ): Boolean {
        val canInteract = location.canInteract
        // The small loader is set before branching; each branch clears it once its work ends.
        handler.updateIsLoading(LoadingStatus.Small)
        if (canInteract) {
            scope.launch {
                // Navigation happens only when check-in succeeds.
                locationRepo.checkIn(location.id, source).onFailureWith {
                    // If sending the error alert throws, the disconnected-location handling runs
                    // instead.
                    try {
                        handler.sendActionWithAlert(it.error)
                    } catch (exception: Exception) {
                        handleDisconnectedLocation(location, handler)
                    }
                }.doSuccess {
                    CoreNavigator.navigate(NavAction.GoToLocation(location))
                }
                // Cleared after either outcome of the check-in.
                handler.updateIsLoading(LoadingStatus.None)
            }
        } else handleDisconnectedLocation(location, handler)
        return canInteract
    }

    /**
     * GoToLocationSearch leaves the current location and reloads the search; the check-out is only
     * launched, so onShow's reload does not wait for it.
     */
    override fun navigateAction(action: NavAction.LocationSearch) {
        // runCatching keeps a failure while logging from stopping navigation; it is passed to
        // logException with the "dSafe" label.
        runCatching { logger.d { "$TAG navigateAction navAction: $action" } }.logException("dSafe")
        when(action) {
            NavAction.GoToLocationSearch -> {
                checkOut()
                onShow()
            }
        }
    }

    /**
     * Back on this module goes through doubleClickToExit.
     */
    override fun onBackClick() {
        doubleClickToExit()
    }

    /**
     * Runs the first-run step for [state]; steps that finish move the flow on to the next state.
     */
    private suspend fun handleFirstRunAlertState(
        state: FirstRunAlertState?,
        scope: CoroutineScope
    ) {
        // The collector's scope is used only for the log tag; the steps below launch on the
        // object's own scope.
        logger.d { scope.TAG + " got new firstRunAlertState $state" }

        // Advances whatever state is current when it runs, for example WhatsNew to Permission; a
        // null state stays null.
        val nextState: () -> Unit = { _firstRunAlertState.value = _firstRunAlertState.value?.nextState() }

        when (state) {

            // Launched on the object's scope so that version collection keeps running after
            // collectLatest moves on to later states, and a later FORCE still shows its alert.
            LocationSearchHandler.FirstRunAlertState.Version -> LocationSearchHandler.scope.launch {
                runFirstRunVersion(nextState)
            }

            LocationSearchHandler.FirstRunAlertState.WhatsNew -> {
                // Only after an update is the onboarding tutorial shown, and closing it advances
                // the chain; in every other version state the chain advances at once.
                if (ConfigManager.versionState == VersionState.UPDATED)
                    sendAlert(
                        CustomAlert.TutorialAlert(
                            CustomAlert.TutorialType.Onboarding
                        ) {
                            nextState()
                        })
                else nextState()
            }
            LocationSearchHandler.FirstRunAlertState.Permission -> {
                // When sawOnboarding is true, nothing runs here and the chain is not moved on from
                // Permission.
                if (!sawOnboarding)
                    loadCurrentLatLng(true) { nextState() }

            }
            LocationSearchHandler.FirstRunAlertState.Policy -> LocationSearchHandler.scope.launch {
                // A failed policy check ends the chain silently.
                userRepo.checkPolicyStatus().doSuccess { id ->

                    val onComplete: () -> Unit = {
                        navigate(LocationSearchScreen.Main)
                    }

                    var data: DynamicScreenData? = null

                    // Only these three policy ids build a screen; any other id leaves data null,
                    // and no policy screen is shown.
                    when (id) {
                        "privacyAndTermsOfService" -> {
                            data = DynamicScreenData(
                                title = CoreRes.strings.policy_agreement_title.desc(),
                                message = CoreRes.strings.policy_agreement_message.format(AppConfig.appCompanyShort),
                                buttons = listOf(
                                    DynamicButton(
                                        label = CoreRes.strings.policy_agreement_button.desc(),
                                        action = {
                                            CoreNavigator.navigate(NavAction.GoToAccount)
                                            onComplete()
                                        }
                                    ),
                                    DynamicButton(
                                        label = CoreRes.strings.policy_cancel_button.desc(),
                                        style = ButtonStyles.Text,
                                        action = onComplete
                                    )
                                )
                            )
                        }

                        "privacy" -> {
                            data = DynamicScreenData(
                                title = CoreRes.strings.policy_privacy_title.desc(),
                                message = CoreRes.strings.policy_privacy_message.format(AppConfig.appCompanyShort),
                                buttons = listOf(
                                    DynamicButton(
                                        label = CoreRes.strings.policy_privacy_button.desc(),
                                        action = {
                                            CoreNavigator.navigate(NavAction.GoToPrivacyPolicy)
                                            onComplete()
                                        }
                                    ),
                                    DynamicButton(
                                        label = CoreRes.strings.policy_cancel_button.desc(),
                                        style = ButtonStyles.Text,
                                        action = onComplete
                                    )
                                )
                            )
                        }

                        "termsOfService" -> {
                            data = DynamicScreenData(
                                title = CoreRes.strings.policy_terms_title.desc(),
                                message = CoreRes.strings.policy_terms_message.format(AppConfig.appCompanyShort),
                                buttons = listOf(
                                    DynamicButton(
                                        label = CoreRes.strings.policy_terms_button.desc(),
                                        action = {
                                            CoreNavigator.navigate(NavAction.GoToTermsOfService)
                                            onComplete()
                                        }
                                    ),
                                    DynamicButton(
                                        label = CoreRes.strings.policy_cancel_button.desc(),
                                        style = ButtonStyles.Text,
                                        action = onComplete
                                    )
                                )
                            )
                        }
                    }

                    // Both buttons of the policy screen finish with onComplete, which returns to
                    // Main; the primary button first opens the matching page.
                    data?.let {
                        navigate(LocationSearchScreen.Policy(it))
                    }
                }
            }

            // This step only shows the sheet while no user is present; Login has no next state, so
            // the chain ends here.
            LocationSearchHandler.FirstRunAlertState.Login -> {
                if (user.value == null)
                    showBottomSheet(BottomSheet.Login(isWarn = false, sourceType = LoginClickSource.FirstRun))

            }
            null -> { /* do nothing*/ }
        }
    }

    /**
     * The Version step. Each versionAction emission (the stored action first, then the server's
     * answer) is handled: FORCE shows an alert that stays and only leads to the store, SUGGEST moves
     * on once its alert is answered, and any other action moves on at once. Only a chain still at
     * Version is moved on, so a late answer never skips a later step.
     */
    private suspend fun runFirstRunVersion(nextState: () -> Unit) {
        val next = { if (_firstRunAlertState.value == FirstRunAlertState.Version) nextState() }
        // collectLatest cancels handling of an older action when a newer one arrives; alerts
        // already sent stay on screen.
        ConfigManager.versionAction.collectLatest { action ->
            val update = DynamicButton(CoreRes.strings.update.desc(), action = { goToStore(BaseAppConfig.region == Region.UK) })
            when (action) {
                // Persisted, with only the update button, so FORCE never advances the chain.
                VersionAction.FORCE -> sendAlert(CustomAlert.Default(
                    CoreRes.strings.dialogCheckVersionTitle.desc(),
                    CoreRes.strings.dialogCheckVersionForceMessage.desc(),
                    update,
                    persist = true
                ))
                // Both the update and "not now" buttons advance the chain; update opens the store
                // first through the copied action.
                VersionAction.SUGGEST -> sendAlert(CustomAlert.Default(
                    CoreRes.strings.dialogCheckVersionTitle.desc(),
                    CoreRes.strings.dialogCheckVersionSuggestMessage.desc(),
                    update.copy(action = { update.action(); next() }),
                    DynamicButton(CoreRes.strings.notNow.desc(), style = ButtonStyles.Text, action = next)
                ))
                else -> next()
            }
        }
    }

    // Called when the splash progress bar ends. Nothing is left to do here: CoreNavigator leaves
    // the splash through goToMain once its start delay and onboarding are over.
    fun onInitialize() {}

    // The pager settled on the page at offset, in LocationSearchScreen.Tabs order.
    fun onPager(offset: Int) = updateTab(LocationSearchScreen.Tabs.entries[offset])

    /**
     * Step order: Version, WhatsNew, Permission, then Login or Policy, after which the chain ends
     * with null.
     */
    private enum class FirstRunAlertState {
        Version, WhatsNew, Permission, Login, Policy
        ;

        fun nextState(): FirstRunAlertState? = when(this) {
            Version -> WhatsNew
            WhatsNew -> Permission
            // The user is read at the moment of the transition, so a login that happens during
            // earlier steps leads to Policy instead of Login.
            Permission -> if (user.value != null) Policy else Login
            Login -> null
            Policy -> null
        }
    }

    /**
     * Runs once when the object is first accessed, after the property initializers above.
     */
    init {
        _navBar.value = NavBar(
            title = CoreRes.strings.locationSearchNavBarTitle.format(AppConfig.triviaName),
            subtitle = CoreRes.strings.locationSearchNavBarSubtitle.desc(),
            trailingAction = onClickAccount
        )

        // The initial player data and position load starts as soon as the handler exists.
        refreshPlayerLocations()

        // Starts the long-lived forceLogout collector, which needs no later call.
        handleForceLogout()

        initialize()

        // The state starts as null, so nothing runs until goToMain sets Version.
        scope.launch {
            _firstRunAlertState.collectLatest { state ->
                handleFirstRunAlertState(state, this)
            }
        }
    }
}
