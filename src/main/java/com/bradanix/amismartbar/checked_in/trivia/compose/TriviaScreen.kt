/*
 * Lays out the trivia screen in three stacked areas: a top area with the top bar and tab pills, a
 * content box picked by the handler's selected tab, and a box holding the caller's own content.
 * The selected tab, collected from the handler's flow, decides whether the top area may be hidden
 * and which tab widget is shown. A pill click clears the shared hidden flag and then passes the
 * tab to the handler.
 */
package com.bradanix.amismartbar.checked_in.trivia.compose

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.unit.dp

import com.bradanix.amismartbar.R
import com.bradanix.amismartbar.util.ui.TopBarV5
import com.bradanix.core_kmm.barlink.viewmodel.TriviaHandler
import com.bradanix.core_kmm.barlink.viewmodel.TriviaScreen
import com.bradanix.core_kmm.shared.ui.DynamicButton
import com.bradanix.core_kmm.shared.ui.NavBar

import dev.icerock.moko.resources.desc.strResDesc

import kotlinx.coroutines.flow.StateFlow

@Composable
fun TriviaScreen(
    isTopDetailsHidden: MutableState<Boolean>,
    canHideTopDetails: MutableState<Boolean>,
    handler: TriviaHandler,
    screenContent: @Composable () -> Unit,
) {
    val selectedPill = handler.selectedTab.collectAsState().value
    // This is written on every recomposition, so the caller's shared state allows hiding only
    // while no tab is selected.
    canHideTopDetails.value = selectedPill.isUnselected()

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // With a tab selected, the top area is always shown and ignores isTopDetailsHidden. With
        // no tab selected, it animates in and out with that flag.
        if (canHideTopDetails.value) {
            AnimatedVisibility(
                !isTopDetailsHidden.value,
            ) {
                TriviaTopDetailsWidget(
                    selectedPill,
                    isTopDetailsHidden,
                    handler.screen,
                    handler.navBar.collectAsState().value,
                    handler.availableTabs.collectAsState().value,
                ) {
                    handler.onClickTab(it)
                }
            }
        } else {
            // This is the same widget as in the animated branch, only without the visibility
            // wrapper.
            TriviaTopDetailsWidget(
                selectedPill,
                isTopDetailsHidden,
                handler.screen,
                handler.navBar.collectAsState().value,
                handler.availableTabs.collectAsState().value,
            ) {
                handler.onClickTab(it)
            }
        }

        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.TopStart,
        ) {
            // Any other tab value, including the unselected state, leaves this box empty.
            when (selectedPill) {
                TriviaScreen.Tab.History -> {
                    QuestionHistoryWidget(
                        handler.answerHistory,
                        handler.localRank,
                    )
                }

                TriviaScreen.Tab.Schedule -> {
                    // A click asks the handler to reload schedules. The widget shows whatever the
                    // schedules flow holds next.
                    ScheduleWidget(
                        handler.schedules.collectAsState().value,
                        onClick = {
                            handler.getSchedules()
                        },
                    )
                }

                TriviaScreen.Tab.Tournament -> {
                    TournamentWidget(
                        mgr = handler.tournamentMgr,
                        // Only offered to players not yet in the tournament who have never joined
                        showPlayButton = !handler.isPlayerInTournament &&
                                handler.tournamentMgr.tournamentPlayerDetails.collectAsState().value?.playerStatus?.lastDayJoined == null,
                        playButton = DynamicButton(
                            title = R.string.join_now.strResDesc(),
                            onClick = { handler.joinTournament() },
                        ),
                    )
                }

                else -> {}
            }
        }

        // screenContent stays composed and keeps its layout space for every tab. Alpha 0 only
        // hides it visually while a tab is selected.
        Box(
            modifier = Modifier.fillMaxWidth().alpha(if (selectedPill.isUnselected()) 1f else 0f),
            contentAlignment = Alignment.TopStart,
        ) {
            screenContent()
        }
    }
}

/**
 * Shows the top bar for every screen state. The pills are shown only when the screen flow's
 * current value is none of the four screen types listed below.
 */
@Composable
fun TriviaTopDetailsWidget(
    selectedPill: TriviaScreen.Tab,
    isFullScreenMode: MutableState<Boolean>,
    screen: StateFlow<TriviaScreen>,
    navBar: NavBar,
    availableTabs: List<TriviaScreen.Tab>,
    onClickPill: (TriviaScreen.Tab) -> Unit,
) {
    Column(
        modifier = Modifier
            .padding(bottom = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        TopBarV5(navBar)

        when(screen.collectAsState().value) {
            is TriviaScreen.WelcomeTriviaScreen,
            is TriviaScreen.UsernameScreen,
            is TriviaScreen.TournamentChooserScreen,
            is TriviaScreen.JoinTournamentScreen -> {}
            else -> {
                PillsWidget(
                    selectedPill,
                    availableTabs,
                ) {
                    // The flag is cleared before the tab is forwarded, so after any pill click the
                    // top area is shown again.
                    isFullScreenMode.value = false
                    onClickPill(it)
                }
            }
        }
    }
}
