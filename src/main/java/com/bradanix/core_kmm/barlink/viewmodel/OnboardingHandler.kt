/*
 * Runs the onboarding flow as a singleton module handler that builds a fresh screen from a getter
 * each time it navigates. showOnboarding asks the config whether to run; if so, it keeps the
 * caller's callback and goes from the location screen to the notification screen. From there it
 * moves to the last screen, or to a referral or EOS screen, depending on the pending link in
 * CoreNavigator. The percentage flow tracks progress through onScreenChanged. Every exit path goes
 * through navigateAndExit, which navigates to the target action, closes the module and then fires
 * the stored callback.
 */
package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.CoreRes
import com.bradanix.core_kmm.barlink.data.CustomAlert
import com.bradanix.core_kmm.barlink.repository.ConfigRepo
import com.bradanix.core_kmm.barlink.repository.LocationRepo
import com.bradanix.core_kmm.barlink.repository.UserRepo
import com.bradanix.core_kmm.barlink.util.AppConfig
import com.bradanix.core_kmm.barlink.util.CoreNavigator
import com.bradanix.core_kmm.barlink.util.ModuleHandler
import com.bradanix.core_kmm.barlink.util.NavAction
import com.bradanix.core_kmm.shared.ui.ButtonStyles
import com.bradanix.core_kmm.shared.ui.DynamicButton
import com.bradanix.core_kmm.shared.ui.DynamicScreenData
import com.bradanix.core_kmm.shared.util.BaseAppConfig
import com.bradanix.core_kmm.shared.util.BaseLocaleHandler
import com.bradanix.core_kmm.shared.util.asList
import com.bradanix.core_kmm.shared.util.dSafe
import com.bradanix.core_kmm.shared.util.emptyStringDesc
import com.bradanix.core_kmm.shared.util.toDesc
import dev.icerock.moko.resources.desc.desc
import dev.icerock.moko.resources.format
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * The default screen is an empty placeholder, flagged isEmpty, with no data or animation, until
 * GoToOnboarding swaps in the real location screen.
 */
object OnboardingHandler : ModuleHandler<OnboardingScreen,NavAction.Onboarding>(
    defaultScreen = OnboardingScreen.OnboardingLocationScreen(
        isEmpty = true,
        data = DynamicScreenData.empty,
        backgroundImage = CoreRes.images.onboardingFriends,
        animationData =  emptyList()
    )
), KoinComponent {

    /**
     * Koin resolves these delegates lazily on first access, so the repositories must be registered
     * before any screen or showOnboarding touches them.
     */
    private val configRepo : ConfigRepo  by inject()
    private val locationRepo : LocationRepo by inject()
    /**
     * internal because rafScreen reads referralAmount from it and other handlers in the module may
     * use it too.
     */
    internal val userRepo : UserRepo by inject()

    private val localeHandler : BaseLocaleHandler by inject()

    /**
     * Progress from 0 to 100 shown by the UI, written only in onScreenChanged and reset.
     */
    private val _percentage = MutableStateFlow(0)
    val percentage = _percentage.asStateFlow()

    /**
     * Defaults to a no-op, so navigateAndExit is harmless if onboarding was entered without
     * showOnboarding deciding to show it.
     */
    private var onFinish: () -> Unit = {}

    /**
     * Runs once, on the first access to the object, before any navigation request can arrive.
     */
    init {
        initialize()
    }

    /**
     * Back is swallowed, so the user can only leave onboarding through a screen button.
     */
    override fun onBackClick() {
        //donothing
    }

    /**
     * When the config says to show onboarding, the caller's callback is stored and called with
     * true only when the flow exits. Otherwise it is called with false at once, and nothing is
     * navigated.
     */
    fun showOnboarding(onFinish: (Boolean)->Unit) {
        val showOnboarding = configRepo.showOnboarding()
        dSafe { "showOnboarding: $showOnboarding" }
        if (showOnboarding) {
            this.onFinish = {onFinish(true)}
            CoreNavigator.navigate(NavAction.GoToOnboarding)
        } else {
            onFinish(false)
        }
    }

    /**
     * Clears the pending link first, so a new run takes the plain three-step path. It then starts
     * over with a no-op callback, replacing any callback stored earlier.
     */
    internal fun reset() {
        CoreNavigator.resetLink()
        _percentage.value = 0
        resetScreenState()
        showOnboarding {}
    }

    /**
     * A locationId that is missing or not numeric becomes null, which later sends the EOS error
     * path to location search instead of a location.
     */
    override fun navigateAction(action: NavAction.Onboarding) {
        dSafe { "navigateAction navAction: $action" }
        when (action) {
            NavAction.GoToOnboarding -> navigate(onboardingLocationScreen)
            is NavAction.GoToEOSLink -> navigateToEOS(action.locationId?.toIntOrNull())
            is NavAction.GoToRAFLink -> navigateToRAF()
        }
    }

    /**
     * The location screen sets the value to one step and the notification screen adds another. For
     * a plain link that gives 33, then 66, then 100 on the last screen. For an arcade or trivia
     * link it gives 50, then 100.
     */
    override fun onScreenChanged(state: OnboardingScreen) {
        super.onScreenChanged(state)
        _percentage.value = when (state) {
            is OnboardingScreen.EosScreen -> 100
            is OnboardingScreen.OnboardingLastScreen -> 100
            is OnboardingScreen.OnboardingLocationScreen -> incrementValue()
            is OnboardingScreen.OnboardingNotificationScreen -> percentage.value+incrementValue()
            is OnboardingScreen.RafScreen -> 100
        }
    }

    /**
     * Built anew on every read, so strings and the trivia name reflect the current config each
     * time it is shown.
     */
    private val onboardingLocationScreen
        get(): OnboardingScreen.OnboardingLocationScreen {
            return OnboardingScreen.OnboardingLocationScreen(
                isEmpty = false,
                data = DynamicScreenData(
                    null,
                    title = CoreRes.strings.onboarding_title1.desc(),
                    message = CoreRes.strings.onboarding_message1.desc(),
                    buttons = listOf(
                        DynamicButton(
                            text = emptyStringDesc,
                            style = ButtonStyles.Custom,
                            onClick = {
                                scope.launch {
                                    // The search with an empty query starts in the background, and
                                    // the navigation below runs without waiting for it to finish.
                                    LocationSearchHandler.onSearch("",true)
                                }
                                navigate(onboardingNotificationScreen)
                            },
                        )
                    )
                ),
                backgroundImage = CoreRes.images.onboardingFriends,
                animationData = listOf(
                    AnimatedText(CoreRes.strings.music_tab.desc(),CoreRes.colors.bonus_credit_pink),
                    AnimatedText(AppConfig.triviaName.desc(),CoreRes.colors.bonus_credit_pink),
                    AnimatedText(CoreRes.strings.arcade_tab.desc(),CoreRes.colors.bonus_credit_pink),
                    AnimatedText(CoreRes.strings.got_it_all.desc(),CoreRes.colors.amiBlue),
                ),
            )
        }

    /**
     * The button asks for notification permission, then routes on whatever deep link is pending.
     */
    private val onboardingNotificationScreen
        get(): OnboardingScreen.OnboardingNotificationScreen =
            OnboardingScreen.OnboardingNotificationScreen(
                data = DynamicScreenData(
                    null,
                    title = CoreRes.strings.onboarding_title2.desc(),
                    message = CoreRes.strings.onboarding_message2.desc(),
                    buttons = DynamicButton(
                        text = emptyStringDesc,
                        style = ButtonStyles.Custom,
                        onClick = {
                            locationRepo.getNotificationPermission()
                            when (val link = CoreNavigator.linkData) {
                                // Without a pending link, the flow ends on the summary screen.
                                null -> {
                                    navigate(onboardingLastScreen)
                                }
                                is NavAction.GoToRAFLink -> navigateToRAF()
                                is NavAction.GoToEOSLink -> navigateToEOS(link.locationId?.toIntOrNull())
                                else -> navigateAndExit(link)
                            }
                        },
                    ).asList(),
                ),
                backgroundImage = CoreRes.images.onboardingDuos
            )

    /**
     * The summary items come from onboardingSummaryList, so their content depends on the app type.
     * Finishing here always exits to location search.
     */
    private val onboardingLastScreen get(): OnboardingScreen.OnboardingLastScreen = OnboardingScreen.OnboardingLastScreen(
        data = DynamicScreenData(
            null,
            title = CoreRes.strings.onboarding_title3.desc(),
            message = CoreRes.strings.onboarding_message3.desc(),
            buttons = listOf(
                DynamicButton(
                    text = emptyStringDesc,
                    style = ButtonStyles.Custom,
                    onClick = {
                        navigateAndExit(NavAction.GoToLocationSearch)
                    },
                )
            ),
        ),
        backgroundImage = CoreRes.images.onboardingDrinks,
        summary = onboardingSummaryList()
    )

    /**
     * The referral amount is read when the getter runs, so navigateToRAF waits for a positive
     * value before reading it.
     */
    internal val rafScreen
        get() = OnboardingScreen.RafScreen(
            data = DynamicScreenData(
                null,
                title = CoreRes.strings.onboarding_raf_title.desc(),
                message = CoreRes.strings.onboarding_raf_message.format(localeHandler.displayMoney(userRepo.referralAmount.value),AppConfig.appName),
                buttons = listOf(
                    DynamicButton(
                        text = emptyStringDesc,
                        style = ButtonStyles.Custom,
                        onClick = {
                            navigateAndExit(NavAction.GoToCreateAccount)
                        },
                    )
                ),
            ),
            backgroundImage = CoreRes.images.onboardingDrinks
        )

    /**
     * The EOS screen exits to account creation, the same as the referral screen.
     */
    private val eosScreen
        get() = OnboardingScreen.EosScreen(
            data = DynamicScreenData(
                null,
                title = CoreRes.strings.onboarding_eos_title.desc(),
                message = CoreRes.strings.onboarding_eos_message.desc(),
                buttons = listOf(
                    DynamicButton(
                        text = emptyStringDesc,
                        style = ButtonStyles.Custom,
                        onClick = {
                            navigateAndExit(NavAction.GoToCreateAccount)
                        },
                    )
                ),
            ),
            backgroundImage = CoreRes.images.onboardingDrinks
        )

    // Arcade and trivia links take two onboarding steps, everything else three
    private fun incrementValue() = if (CoreNavigator.linkData is NavAction.GoToArcade || CoreNavigator.linkData is NavAction.GoToTrivia) 50 else 33

    /**
     * The order matters: the target is queued on CoreNavigator before the module closes, and the
     * caller is told last.
     */
    private fun navigateAndExit(navAction: NavAction) {
        CoreNavigator.navigate(navAction)
        onExit()
        onFinish()
    }

    /**
     * AMI lists music, arcade and trivia, while NSM leaves out arcade. The when covers both Type
     * values handled here.
     */
    private fun onboardingSummaryList(): List<SummaryItem> =
        when (BaseAppConfig.type) {
            BaseAppConfig.Type.AMI -> listOf(
                SummaryItem(
                    stringDesc = CoreRes.strings.onboarding_account_card_music.desc(),
                    desc = CoreRes.images.icon_clef.toDesc()
                ),
                SummaryItem(
                    stringDesc = CoreRes.strings.onboarding_account_card_arcade.desc(),
                    desc = CoreRes.images.icon_arcade.toDesc()
                ),
                SummaryItem(
                    stringDesc = CoreRes.strings.onboarding_account_card_trivia.format(AppConfig.triviaName),
                    desc = CoreRes.images.icon_trivia.toDesc()
                )
            )
            BaseAppConfig.Type.NSM -> listOf(
                SummaryItem(
                    stringDesc = CoreRes.strings.onboarding_account_card_music.desc(),
                    desc = CoreRes.images.icon_clef.toDesc()
                ),
                SummaryItem(
                    stringDesc = CoreRes.strings.onboarding_account_card_trivia.format(
                        AppConfig.triviaName),
                    desc = CoreRes.images.icon_trivia.toDesc()
                )
            )
        }

    /**
     * The EOS screen is shown only when no user is signed in. Otherwise an alert is shown, and
     * dismissing it exits to the linked location or to search.
     */
    private fun navigateToEOS(id: Int?) {
        if (user.value == null) {
            navigate(eosScreen)
        } else { sendAlert(
            customAlert = CustomAlert.Default(
                headLine = CoreRes.strings.error.desc(),
                text = CoreRes.strings.errorMessageReferralCodeDeviceUUIDAlreadyExists.desc(),
                dismissButton = DynamicButton(
                    text = CoreRes.strings.ok.desc(),
                    onClick = {
                        val navAction: NavAction = if (id != null){
                            // Reached only when the link's locationId parsed as an integer.
                            NavAction.GoToLocation(id)
                        } else {
                            // Covers a link with no location, or one whose id was not numeric.
                            NavAction.GoToLocationSearch
                        }
                        navigateAndExit(navAction)
                    }
                )
            )
        )
        }
    }

    /**
     * Like navigateToEOS, an existing user gets an error alert instead of the referral screen, and
     * dismissing it exits to location search.
     */
    private fun navigateToRAF() {
        if (user.value == null) { scope.launch {
            // Suspends until referralAmount emits a positive value, so the message never formats
            // zero. If no such value ever arrives, the screen is never shown.
            userRepo.referralAmount.first { it > 0 }
            navigate(rafScreen)
        } } else { sendAlert(
            customAlert = CustomAlert.Default(
                headLine = CoreRes.strings.error.desc(),
                text = CoreRes.strings.errorMessageReferralCodeDeviceUUIDAlreadyExists.desc(),
                dismissButton = DynamicButton(
                    text = CoreRes.strings.ok.desc(),
                    onClick = {
                        navigateAndExit(NavAction.GoToLocationSearch)
                    }
                )
            )
        )
        }
    }
}
