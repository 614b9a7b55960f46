package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.barlink.data.Device
import com.bradanix.core_kmm.barlink.data.TournamentScheduleDetails
import com.bradanix.core_kmm.shared.util.Platform
import com.bradanix.core_kmm.shared.util.Success
import com.bradanix.core_kmm.shared.util.dSafe
import com.bradanix.core_kmm.shared.util.getLogger
import com.bradanix.core_kmm.shared.util.getPlatform
import kotlin.jvm.internal.Ref

/**
 * welcomeShown persists across calls: it is set when the no-auth welcome screen is shown, so later
 * username prompts skip straight to the username screen.
 */
internal suspend fun handleJoinState(
    joinState: TriviaHandler.JoinState,
    welcomeShown: Ref.BooleanRef
) {
    getLogger().dSafe { "new joinState: $joinState" }
    // Without a locationId no screen is chosen and state is left untouched.
    if (joinState.locationId != null) {
        if (joinState.hasAuth) {
            // nothing to show while joining or leaving
            if (joinState.status != TriviaHandler.JoinStatus.Unstarted && joinState.status != TriviaHandler.JoinStatus.Joining && joinState.status != TriviaHandler.JoinStatus.Leaving) {
                if (TriviaHandler.showUsernameScreen) {
                    if (welcomeShown.element)
                        TriviaHandler.navigate(TriviaHandler.usernameScreen)
                    else
                        TriviaHandler.navigate(TriviaHandler.getWelcomeScreen(true))
                } else if (joinState.showTournamentChooserScreen != null) {
                    if (joinState.showTournamentChooserScreen == true) {
                        TriviaHandler.getTournamentSchedule()
                        TriviaHandler.navigate(TriviaHandler.tournamentChooserScreen)
                    } else {
                        // Already-connected players stay on the current screen instead of the
                        // waiting screen.
                        if (!joinState.status.isConnectedToGame())
                            TriviaHandler.navigate(TriviaScreen.WaitToJoinScreen)
                        // on iOS the clients are only loaded once a socket exists
                        if (getPlatform() != Platform.iOS || TriviaHandler.joinState.value.socket != null)
                            TriviaHandler.loadIrisClients()
                    }
                } else if (TriviaHandler.location.value != null) {
                    // Expects a TRIVIA device in the location; first throws if none matches.
                    TriviaHandler.location.value?.devices?.first { it.deviceType == Device.Type.TRIVIA }?.deviceId?.let { triviaId ->
                        val schedule = TriviaHandler.tournamentMgr.getTournamentSchedule(triviaId.toInt())
                        if (schedule is Success<*> &&
                            (schedule.data as TournamentScheduleDetails).nextTournament != null
                        ) {
                            // Player details are fetched before isPlayerInTournament reads them.
                            TriviaHandler.getTournamentPlayerDetails()
                            // A non-null flag makes a later pass take the chooser branch instead
                            // of fetching the schedule again.
                            TriviaHandler.joinState.value = joinState
                                .copy(showTournamentChooserScreen = !TriviaHandler.isPlayerInTournament())
                        } else {
                            TriviaHandler.joinState.value = joinState
                                .copy(showTournamentChooserScreen = false)
                        }
                    }
                }
            }
        } else {
            welcomeShown.element = true
            TriviaHandler.navigate(TriviaHandler.getWelcomeScreen(false))
        }
    }
}
