/*
 * Coordinates the tab bar shown while the user is checked in to a location, mapping each Tab to
 * the singleton screen handler that drives it. onCheckInStatusChanged rebuilds the tab set from
 * the location's features through configureTabs, picks a default tab and queues first-run tutorial
 * alerts whose history lives in the data store. selectedTab and availableTabs are exposed
 * read-only, and currHandler resolves the selected tab's handler on every access, so back presses,
 * show events and alerts are forwarded to it. navigateAction routes an action to its tab at once
 * and, in parallel, checks in to the action's location when needed and replays the action once
 * tabs exist. Whether a tab is selected drives the loading indicator.
 */
package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.CoreRes.strings
import com.bradanix.core_kmm.barlink.data.CustomAlert.Default
import com.bradanix.core_kmm.barlink.data.CustomAlert.TutorialAlert
import com.bradanix.core_kmm.barlink.data.CustomAlert.TutorialType
import com.bradanix.core_kmm.barlink.data.Device
import com.bradanix.core_kmm.barlink.data.Location
import com.bradanix.core_kmm.barlink.data.LocationSource
import com.bradanix.core_kmm.barlink.data.config.VersionState
import com.bradanix.core_kmm.barlink.data.user.LoginClickSource
import com.bradanix.core_kmm.barlink.repository.LocationRepo
import com.bradanix.core_kmm.barlink.repository.PaymentRepo
import com.bradanix.core_kmm.barlink.util.ConfigManager
import com.bradanix.core_kmm.barlink.util.CoreNavigator
import com.bradanix.core_kmm.barlink.util.ModuleHandler
import com.bradanix.core_kmm.barlink.util.NavAction
import com.bradanix.core_kmm.barlink.util.analytics.AppEvent
import com.bradanix.core_kmm.barlink.util.analytics.EventManager
import com.bradanix.core_kmm.shared.service.myJson
import com.bradanix.core_kmm.shared.ui.ButtonStyles
import com.bradanix.core_kmm.shared.ui.DynamicButton
import com.bradanix.core_kmm.shared.ui.LoadingStatus
import com.bradanix.core_kmm.shared.util.BaseDataStore
import com.bradanix.core_kmm.shared.util.TAG
import com.bradanix.core_kmm.shared.util.logException
import com.bradanix.core_kmm.shared.util.logger

import dev.icerock.moko.resources.desc.desc
import dev.icerock.moko.resources.format

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

object CheckedInHandler : ModuleHandler<CheckedInScreen, NavAction.CheckedIn>(CheckedInScreen.Main), KoinComponent {
    private val locationRepo: LocationRepo by inject()
    private val paymentRepo: PaymentRepo by inject()
    private val store: BaseDataStore by inject()
    private val eventMgr: EventManager by inject()
    /**
     * Rebuilt by configureTabs for each location; its keys are the tabs the location offers, and
     * selectTab ignores any tab that is not a key.
     */
    private var tabMap: Map<Tab, MyNavigationScreenHandler<*>> = mapOf()
    /**
     * Null while no tab is chosen, for example right after a check-in change; the init collector
     * turns null into full-screen loading.
     */
    private val _selectedTab = MutableStateFlow<Tab?>(null)
    val selectedTab = _selectedTab.asStateFlow()
    /**
     * Tabs of the current location in Tab ordinal order; empty until the first configureTabs,
     * which doFetchForNav waits for.
     */
    private val _availableTabs = MutableStateFlow<List<Tab>>(listOf())
    val availableTabs = _availableTabs.asStateFlow()
    /**
     * Looked up on every read, so it is null when no tab is selected or the selected tab is not in
     * the current map, and every call made through it then does nothing.
     */
    val currHandler
        get() = tabMap[_selectedTab.value]
    val showAutoReloadToast = paymentRepo.showAutoReloadToast

    /**
     * fromUser false marks a programmatic selection. A user tap on the already selected tab resets
     * that tab's handler; every other case pauses the outgoing handler first, so a programmatic
     * reselect of the same tab pauses and then shows the same handler.
     */
    fun selectTab(tab: Tab, fromUser: Boolean = true) {
        val h = tabMap[tab] ?: return
        runCatching {
            logger.d { " $TAG selectTab: tab: $tab, fromUser: $fromUser" }
        }.logException("dSafe")
        if (!fromUser || _selectedTab.value != tab) {
            currHandler?.onPause()
        } else {
            h.resetFromTab()
        }
        _selectedTab.value = tab
        eventMgr.sendEvent(AppEvent.SelectTabEvent(tab))
        h.onShow()
        // Funds clears its screen state on every selection; Funds and Trivia also pass their login
        // source to requireAuth.
        when (tab) {
            Tab.Funds -> {
                FundsHandler.resetScreenState()
                requireAuth(false, LoginClickSource.Funds)
            }

            Tab.Trivia -> requireAuth(false, LoginClickSource.Trivia)
            else -> {}
        }

    }

    /**
     * Picks the first available tab, in ordinal order, that is neither Funds nor the current tab
     * and whose handler reports a connected device; with no such tab it leaves for location
     * search.
     */
    fun goToDefaultTabOrExit() {
        val nextTab =
            availableTabs.value.firstOrNull { it != Tab.Funds && it != _selectedTab.value && tabMap[it]?.isDeviceConnected == true }
        if (nextTab != null)
            selectTab(nextTab)
        else onExit()
    }

    /**
     * Returns the current location and shows the bad-location alert when it is null, so callers
     * only need to stop on null.
     */
    internal fun requireLocation(): Location? {
        val l = location.value
        if (l == null)
            showBadLocationAlert()
        return l
    }

    /**
     * The alert goes through the selected tab's handler, so nothing is shown while no tab is
     * selected; its only button opens location search.
     */
    internal fun showBadLocationAlert() {
        currHandler?.sendAlert(
            Default(
                title = strings.error.desc(),
                msg = strings.errorMessageBadLocationData.desc(),
                button1 = DynamicButton(strings.exit.desc(), onClick = {
                    CoreNavigator.navigate(NavAction.GoToLocationSearch)
                })
            )
        )
    }

    /**
     * At a tab's base screen, back first returns to the first available tab and only on that tab
     * falls through to doubleClickToExit; deeper screens handle the press themselves. With no
     * selected handler the press does nothing.
     */
    override fun onBackClick() {
        val firstTab = _availableTabs.value.firstOrNull()
        val handler = currHandler
        if (handler != null && handler.isBaseScreen()) {
            if (firstTab != null) {
                if (_selectedTab.value != firstTab) {
                    selectTab(firstTab)
                } else super.doubleClickToExit()
            } else
                super.doubleClickToExit()
        } else {
            currHandler?.onBackClick()
        }
    }

    override fun onExit() {
        CoreNavigator.navigate(NavAction.GoToLocationSearch)
    }

    override fun onShow() {
        super.onShow()
        currHandler?.onShow()
    }

    /**
     * Default priority is Music, then Trivia, then Arcade; Funds is added only with a jukebox or
     * arcade. For example a location with trivia and arcade gets Trivia, Arcade and Funds, with
     * Trivia as default.
     */
    private fun configureTabs(location: Location) {
        // Old handlers are paused before the map is replaced, because afterwards currHandler can
        // no longer reach them.
        for (h in tabMap)
            h.value.onPause()
        val newTabs = mutableMapOf<Tab, MyNavigationScreenHandler<*>>()
        var defaultTab: Tab? = null
        if (location.hasJukebox) {
            defaultTab = Tab.Music
            newTabs[Tab.Music] = MusicHandler
        }
        if (location.hasTrivia) {
            if (defaultTab == null)
                defaultTab = Tab.Trivia
            newTabs[Tab.Trivia] = TriviaHandler
        } else {
            // Trivia state is cleared when the new location has no trivia.
            TriviaHandler.resetTrivia()
        }
        if (location.hasArcade) {
            if (defaultTab == null)
                defaultTab = Tab.Arcade
            newTabs[Tab.Arcade] = GameHandler
        }
        if (location.hasJukebox || location.hasArcade) {
            newTabs[Tab.Funds] = FundsHandler
        }
        tabMap = newTabs
        runCatching {
            logger.d { "$TAG configureTabs: tabs: ${tabMap.keys.sortedBy { it.ordinal }} at location $location" }
        }.logException("dSafe")
        val tabs = tabMap.keys.sortedBy { it.ordinal }
        // Drops a selection the new location lacks; the default is then selected with fromUser
        // false, which pauses nothing since a null selection has no handler.
        if (_selectedTab.value !in tabs) {
            _selectedTab.value = null
        }
        if (_selectedTab.value == null && defaultTab != null) {
            selectTab(defaultTab, false)
        }
        // Published after the default tab is chosen, so an action waiting for the tabs (doFetchForNav) selects its tab after it.
        _availableTabs.value = tabs
        // Runs after selection, so it reaches the default tab's handler.
        currHandler?.prepopulateNavBar(location)
        //Prepopulate Tutorial History
        val originalData = store.getString("tutorialList")
        // The stored value is a JSON list of tutorial types already queued; a missing key or a
        // failed decode counts as none seen.
        val myTutorials = originalData?.let {
            runCatching { myJson.decodeFromString<List<TutorialType>>(it) }
                .logException("decoding Json originalData:- $myJson")
                .getOrNull()
        } ?: emptyList()
        // The pending count drives hasMoreAlert; countTutorials reads _availableTabs, so this must
        // follow the publish above.
        var myCount = countTutorials(myTutorials)
        // Tutorials are queued and history saved only at locations with a Music tab, and the Music
        // tutorial also needs versionState UPDATED.
        if (_availableTabs.value.contains(Tab.Music)) {
            if (ConfigManager.versionState == VersionState.UPDATED && myTutorials.contains(TutorialType.Music).not()) {
                _tutorialList.value = _tutorialList.value + TutorialAlert(
                    tutorialType = TutorialType.Music,
                    hasMoreAlert = myCount > 1,
                    nextAlert = ::nextTutorial
                )
                // With all three tabs, UPDATED and none seen: count 3, Music gets hasMoreAlert
                // true, count drops to 2, Trivia true, Arcade always false. If Music was already
                // seen the count starts at 2 and Trivia is still true.
                myCount--
            }
            if (_availableTabs.value.contains(Tab.Trivia) && myTutorials.contains(TutorialType.Trivia).not())
                _tutorialList.value = _tutorialList.value + TutorialAlert(
                    tutorialType = TutorialType.Trivia,
                    hasMoreAlert = myCount > 1,
                    nextAlert = ::nextTutorial
                )
            if (_availableTabs.value.contains(Tab.Arcade) && myTutorials.contains(TutorialType.Arcade).not())
                _tutorialList.value = _tutorialList.value + TutorialAlert(
                    tutorialType = TutorialType.Arcade,
                    hasMoreAlert = false,
                    nextAlert = ::nextTutorial
                )
            // Save Tutorial History
            store.setPrimitive(
                "tutorialList",
                myJson.encodeToString(
                    _tutorialList.value.map { it.tutorialType }.union(myTutorials)
                )
            )
        }
    }

    /**
     * Uses the same conditions configureTabs uses to queue; the Music check has no tab test
     * because the caller only runs inside its Music-tab branch.
     */
    private fun countTutorials(myTutorials: List<TutorialType>): Int {
        var count = 0
        if (ConfigManager.versionState == VersionState.UPDATED && myTutorials.contains(TutorialType.Music).not())
            count++
        if (_availableTabs.value.contains(Tab.Trivia) && myTutorials.contains(TutorialType.Trivia).not())
            count++
        if (_availableTabs.value.contains(Tab.Arcade) && myTutorials.contains(TutorialType.Arcade).not())
            count++
        return count
    }

    /**
     * navigateAction has already routed the action, but selectTab ignores tabs that do not exist
     * yet, so this coroutine checks in and then replays the action.
     */
    private fun doFetchForNav(nav: NavAction.CheckedIn) {
        scope.launch {
            // A non-positive id means none; a GoToArcade with a game id can still get the location
            // from that game device's details, and a failed lookup or non-game device yields null.
            var locationId: Int? = if (nav.locationId > 0) nav.locationId else null
            if (locationId == null) {
                locationId =
                    ((nav as? NavAction.GoToArcade)?.gameId?.let { gameId ->
                        (locationRepo.getDeviceDetails(gameId, Device.Type.AC_GAME_DEVICE)
                            .dataOrNull as? Device.Game)?.locationId
                    })
            }
            val checkInId = locationId ?: 0
            if (checkInId == 0) return@launch onExit()
            // Already at this location, so the earlier synchronous routing stands; this also ends
            // the replayed pass once the location holds the checked-in id.
            if (location.value?.id == checkInId) return@launch
            locationRepo.checkIn(checkInId, LocationSource.NOTIFICATION)
                .processFailure {
                    onExit()
                }.doSuccess {
                    // Suspends until a non-empty tab list is published, so the replayed selectTab
                    // finds its tab; arcade actions are replayed with the resolved location id
                    // filled in.
                    _availableTabs.first { it.isNotEmpty() }
                    (nav as? NavAction.GoToArcade)?.copy(locationId = checkInId)?.let {
                        this@CheckedInHandler.navigateAction(it)
                    } ?: this@CheckedInHandler.navigateAction(nav)
                    updateIsLoading(LoadingStatus.None)
                }
        }
    }

    /**
     * Every action first starts doFetchForNav, then goes to its tab at once with fromUser false;
     * GoToLocation only triggers the check-in path.
     */
    override fun navigateAction(action: NavAction.CheckedIn) {
        runCatching {
            logger.d { "$TAG navigateAction navAction: $action" }
        }.logException("dSafe")
        doFetchForNav(action)
        when (action) {
            is NavAction.Music -> {
                MusicHandler.navigateAction(action)
                selectTab(Tab.Music, false)
            }

            is NavAction.GoToArcade -> {
                GameHandler.navigateAction(action)
                selectTab(Tab.Arcade, false)
            }

            is NavAction.GoToFunds -> selectTab(Tab.Funds, false)
            is NavAction.GoToTrivia -> selectTab(Tab.Trivia, false)
            is NavAction.GoToLocation -> {}
        }
    }

    override fun onCheckInStatusChanged(newLocation: Location?) {
        super.onCheckInStatusChanged(newLocation)
        // Clearing the selection first makes configureTabs always select the default tab, and the
        // init collector shows full loading until it does.
        _selectedTab.value = null
        if (newLocation != null) {
            configureTabs(newLocation)
            newLocation.paymentDevice?.let {
                // A null user or wallet list gives null rather than false, so the alert appears
                // only when a known wallet list has no wallet in the payment device's currency.
                // Accepting switches to Funds; the second button has no action.
                if (user.value?.wallets?.any { wc -> wc.currency == it.currency } == false) {
                    currHandler?.sendAlert(
                        Default(
                            strings.new_wallet_title.desc(),
                            strings.new_wallet_message.format(it.currency.name),
                            DynamicButton(
                                strings.new_wallet_pos_button.desc(),
                                onClick = {
                                    selectTab(Tab.Funds, false)
                                },
                            ), DynamicButton(
                                strings.new_wallet_neg_button.desc(),
                                style = ButtonStyles.Text
                            ),
                        )
                    )
                }
            }
        } else {
            // On check-out the previous tabs' handlers are reset, but the map itself is kept.
            tabMap.forEach { (_, v) ->
                v.resetScreenState()
            }
        }
    }

    //Tutorial List
    private val _tutorialList = MutableStateFlow<List<TutorialAlert>>(listOf<TutorialAlert>())
    /**
     * Queue of pending tutorial alerts, head first; configureTabs only appends to it.
     */
    val tutorialList = _tutorialList.asStateFlow()
    /**
     * Each alert's nextAlert callback; removes the head and does nothing on an empty queue.
     */
    private fun nextTutorial() {
        _tutorialList.value.firstOrNull()
            ?.let { _tutorialList.value -= it }
    }

    /**
     * Runs after every property above, including _tutorialList, is set; the collector maps a null
     * tab to Full loading and any tab to None.
     */
    init {
        initialize()
        scope.launch {
            selectedTab.collectLatest { tab ->
                updateIsLoading(if (tab == null) LoadingStatus.Full else LoadingStatus.None)
            }
        }
    }
}
