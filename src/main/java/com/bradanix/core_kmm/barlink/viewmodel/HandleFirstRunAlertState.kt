package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.CoreRes
import com.bradanix.core_kmm.barlink.data.BottomSheet
import com.bradanix.core_kmm.barlink.data.CustomAlert
import com.bradanix.core_kmm.barlink.data.config.VersionState
import com.bradanix.core_kmm.barlink.data.user.LoginClickSource
import com.bradanix.core_kmm.barlink.util.AppConfig
import com.bradanix.core_kmm.barlink.util.ConfigManager
import com.bradanix.core_kmm.barlink.util.CoreNavigator
import com.bradanix.core_kmm.barlink.util.NavAction
import com.bradanix.core_kmm.barlink.viewmodel.LocationSearchHandler as RLSH
import com.bradanix.core_kmm.shared.ui.ButtonStyles
import com.bradanix.core_kmm.shared.ui.DynamicButton
import com.bradanix.core_kmm.shared.ui.DynamicScreenData
import com.bradanix.core_kmm.shared.util.TAG
import com.bradanix.core_kmm.shared.util.logger

import dev.icerock.moko.resources.desc.desc
import dev.icerock.moko.resources.format

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Runs the first-run step for [state]; steps that finish move the flow on to the next state.
 */
internal suspend fun RLSH.handleFirstRunAlertState(
    state: LocationSearchHandler.FirstRunAlertState?,
    scope: CoroutineScope
) {
    logger.d { scope.TAG + " got new firstRunAlertState $state" }

    // Reads the flow's current value when called, not the state passed in, so a late callback
    // still advances from wherever the flow is now. A null state stays null.
    val nextState: () -> Unit = { _firstRunAlertState.value = _firstRunAlertState.value?.nextState() }

    when (state) {

        // Runs on the handler's own scope rather than the scope passed in. runFirstRunVersion is
        // handed nextState to move the flow on when it finishes.
        RLSH.FirstRunAlertState.Version -> RLSH.scope.launch {
            runFirstRunVersion(nextState)
        }

        RLSH.FirstRunAlertState.WhatsNew -> {
            // The onboarding tutorial appears only right after an update. Otherwise this step is
            // skipped at once.
            if (ConfigManager.versionState == VersionState.UPDATED)
                sendAlert<Any?>(
                    CustomAlert.TutorialAlert(
                        CustomAlert.TutorialType.Onboarding
                    ) {
                        // The flow moves on only when the tutorial alert's callback runs, not when
                        // the alert is sent.
                        nextState()
                    })
            else nextState()
        }
        RLSH.FirstRunAlertState.Permission -> {
            // When sawOnboarding is already set, this branch does nothing and does not call
            // nextState.
            if (!sawOnboarding)
                loadCurrentLatLng(true) { nextState() }

        }
        RLSH.FirstRunAlertState.Policy -> RLSH.scope.launch {
            // Only a successful status check shows anything. This step never calls nextState; both
            // buttons go to the Main screen instead.
            userRepo.checkPolicyStatus().doSuccess { id ->

                val onComplete: () -> Unit = {
                    navigate(LocationSearchScreen.Main)
                }

                // Stays null for any id other than the three handled below, so no policy screen is
                // shown.
                var data: DynamicScreenData? = null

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

                data?.let {
                    navigate(LocationSearchScreen.Policy(it))
                }
            }
        }

        // The login sheet is shown only when no user is signed in. It uses isWarn = false and the
        // FirstRun source, and this step does not advance the flow itself.
        RLSH.FirstRunAlertState.Login -> {
            if (user.value == null)
                showBottomSheet(BottomSheet.Login(isWarn = false, sourceType = LoginClickSource.FirstRun))

        }
        // Null means no first-run step is pending.
        null -> { /* do nothing*/ }
    }
}
