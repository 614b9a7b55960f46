/*
 * Routes navigation actions from deep links and notifications to either a top-level module screen
 * or a dynamic module shown over it. Incoming actions are always stored in linkData, and promo
 * actions also in the config repository, but they only run at once when onboarding is not open and
 * the current screen is not the splash. Otherwise the onboarding callback set up in init replays
 * them. Open dynamic modules live in a StateFlow, and a generation counter plus a captured handler
 * stop a delayed close from clearing or resetting a module opened after it. Back, background and
 * show events go to the most specific active handler.
 */
package com.bradanix.core_kmm.barlink.util

import com.bradanix.core_kmm.barlink.data.BaseNotification
import com.bradanix.core_kmm.barlink.data.user.UserState
import com.bradanix.core_kmm.barlink.repository.ConfigRepo
import com.bradanix.core_kmm.barlink.repository.UserRepo
import com.bradanix.core_kmm.barlink.viewmodel.CheckedInHandler
import com.bradanix.core_kmm.barlink.viewmodel.LocationSearchHandler
import com.bradanix.core_kmm.barlink.viewmodel.LocationSearchScreen
import com.bradanix.core_kmm.barlink.viewmodel.MyNavigationScreenHandler
import com.bradanix.core_kmm.barlink.viewmodel.OnboardingHandler
import com.bradanix.core_kmm.shared.util.dSafe
import com.bradanix.core_kmm.shared.util.getTAG
import com.bradanix.core_kmm.shared.util.tDebug
import com.bradanix.core_kmm.shared.viewModel.Screen
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

//This is core shared module screen handler, to be used for cross-module navigation
internal object CoreNavigator: MyNavigationScreenHandler<ModuleScreen<*>>(ModuleScreen.LocationSearch), KoinComponent {
    //Only CORE entities/repos can be injected here

    private val userRepo: UserRepo by inject()
    private val configRepo: ConfigRepo by inject()

    val promoData: NavAction.Promo? get() = configRepo.promoData
    private fun setPromoData(value: NavAction.Promo?) {configRepo.promoData = value}

    private val _goToDynamicModule = MutableStateFlow<DynamicModuleScreen<*>?>(null)
    internal val dynamicHandler get() = _goToDynamicModule.value?.handler
    val goToDynamicModule: StateFlow<DynamicModuleScreen<*>?> = _goToDynamicModule.asStateFlow()
    /**
     * The lookup order is the open dynamic module's handler, then the nested handler of a
     * checked-in screen, then the current module's own handler.
     */
    val currHandler: MyNavigationScreenHandler<out Screen> get() =
        dynamicHandler ?: (screen.value.handler as? CheckedInHandler)?.currHandler ?: screen.value.handler
    /**
     * Unlike currHandler, this does not descend into the checked-in nested handler, so back
     * presses reach the checked-in handler itself.
     */
    private val topLevelHandler get() = dynamicHandler ?: screen.value.handler
    /**
     * Incremented on every dynamic module open and compared in closeDynamicModule, so a stale
     * close leaves a newer module in place.
     */
    private var dynamicModuleGen = 0

    /**
     * The last action received from a link or notification, kept so it can be replayed once
     * onboarding finishes; resetLink clears it.
     */
    var linkData: NavAction?=null
    var isBackgrounded = false

    override fun onUserStateChanged(state: UserState) {
        super.onUserStateChanged(state)
        if (state == UserState.Logout) {
            navigate(NavAction.GoToLocationSearch)
            closeDynamicModule()
        }
    }

    fun resetLink() {
        setPromoData(null)
        linkData = null
    }

    /**
     * Returns true whenever the url parses to an action, even when the action is only stored for
     * later.
     */
    fun handleLink(url: String): Boolean {
        dSafe {tDebug(getTAG(this) + " handleLink IN - url:$url")}
        return NavAction.fromUrl(url)?.let { navAction ->
            dSafe {tDebug(getTAG(this) + " handleLink navAction parsed: $navAction, currHandler: $currHandler, currScreen: ${currHandler.screen.value}")}
            navigateWhenReady(navAction)
        } != null
    }

    fun handleNotification(notif: BaseNotification): Boolean {
        dSafe {tDebug(getTAG(this) + " handleNotification IN - notif: $notif")}
        return notif.navAction?.let {navAction -> navigateWhenReady(navAction)} != null
    }

    /**
     * With the Onboarding module open or the splash screen current, the action is stored but not
     * run; the init callback later replays linkData.
     */
    private fun navigateWhenReady(navAction: NavAction) {
        if (navAction is NavAction.Promo) setPromoData(navAction)
        linkData = navAction
        if (goToDynamicModule.value !is DynamicModuleScreen.Onboarding && currHandler.screen.value != LocationSearchScreen.Splash) navigate(navAction)
    }

    internal fun navigate(navAction: NavAction) {
        dSafe {tDebug(getTAG(this) + " navigate curr: ${screen.value::class.simpleName}, new action: $navAction")}
        // Account needs a signed-in user; with no user it is replaced by GoToLoginRequired.
        when (navAction) {
            is NavAction.Onboarding -> navigateDynamicModule(navAction)
            is NavAction.Login -> navigateDynamicModule(navAction)
            is NavAction.Account -> navigateDynamicModule(navAction.takeIf { userRepo.user.value != null } ?: NavAction.GoToLoginRequired)
            is NavAction.LocationSearch -> navigateToModule(ModuleScreen.LocationSearch, navAction)
            is NavAction.CheckedIn -> navigateToModule(ModuleScreen.CheckedIn, navAction)
        }
    }

    internal fun closeDynamicModule() {
        dynamicHandler?.onExit()
        // Capture the handler and generation now, so a module opened before the scope runs is
        // neither cleared nor reset.
        val closing = dynamicHandler
        val gen = dynamicModuleGen
        scope.launch {
            if (gen == dynamicModuleGen) _goToDynamicModule.value = null
            // Skips the reset when the same handler became active again in the meantime, so the
            // reopened module keeps its new state.
            if (closing != dynamicHandler) closing?.resetScreenState()
        }
    }

    private fun navigateDynamicModule(action: NavAction.DynamicModule) {
        dynamicModuleGen++
        _goToDynamicModule.value = when (action) {
            is NavAction.Login -> DynamicModuleScreen.Login.apply { handler.navigateAction(action) }
            is NavAction.Account -> DynamicModuleScreen.Account.apply { handler.navigateAction(action) }
            is NavAction.Onboarding -> DynamicModuleScreen.Onboarding.apply { handler.navigateAction(action) }
        }
        dynamicHandler?.onShow()
        // Waits for the first value from the opened module's finished flow, closes the module only
        // if it is still the active one, then shows whichever handler is current.
        scope.launch {
            val opening = dynamicHandler
            dynamicHandler?.finished?.first()
            if (opening == dynamicHandler) closeDynamicModule()
            currHandler.onShow()
        }
    }

    /**
     * Any open dynamic module is closed before the top-level screen switches, and the action
     * reaches the module's handler only after that switch.
     */
    private fun <T: NavAction> navigateToModule(module: ModuleScreen<T>, navAction: T) {
        closeDynamicModule()
        navigate(module)
        module.handler.navigateAction(navAction)
    }

    override fun onBackClick() = topLevelHandler.onBackClick()

    override fun onBackgrounded() {
        // Records the state before forwarding, so the flag is already set while currHandler
        // handles the event.
        isBackgrounded = true
        currHandler.onBackgrounded()
    }

    override fun onShow() {
        isBackgrounded = false
        currHandler.onShow()
    }

    /**
     * After a 2000 ms delay onboarding is offered; its callback goes to the main screen and,
     * unless onboarding was skipped, replays the pending link action.
     */
    init {
        initialize()
        scope.launch {
            delay(2000)
            OnboardingHandler.showOnboarding {skipped ->
                LocationSearchHandler.goToMain(skipped)
                if (!skipped) linkData?.let(::navigate)
            }
        }
    }
}
