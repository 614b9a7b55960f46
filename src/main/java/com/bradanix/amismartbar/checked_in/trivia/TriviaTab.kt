/*
 * Shows the trivia experience for whatever state the handler's screen flow currently holds, always
 * composing it and hiding it when showTrivia is false, by pushing it below its siblings and making
 * it fully transparent. While trivia is visible, a DisposableEffect keeps the screen on, installs
 * a process-wide uncaught exception handler and may raise an alert about device animation scales.
 * Each new screen value recomposes the tab, and a when block picks one composable inside a
 * TriviaScreen wrapper. That wrapper also receives the remembered full-screen and header flags,
 * and only the question screen turns full-screen on.
 */
package com.bradanix.amismartbar.checked_in.trivia

import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.view.WindowManager
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.core.content.ContextCompat
import com.bradanix.amismartbar.R
import com.bradanix.amismartbar.checked_in.trivia.compose.GameCompletedScreen
import com.bradanix.amismartbar.checked_in.trivia.compose.JoinGameInProgressScreen
import com.bradanix.amismartbar.checked_in.trivia.compose.MidGameBreakScreen2
import com.bradanix.amismartbar.checked_in.trivia.compose.NextUpWaitingWidget
import com.bradanix.amismartbar.checked_in.trivia.compose.QuestionRow
import com.bradanix.amismartbar.checked_in.trivia.compose.ScreenPager
import com.bradanix.amismartbar.checked_in.trivia.compose.TeamResultsWidget
import com.bradanix.amismartbar.checked_in.trivia.compose.TournamentChooserScreen
import com.bradanix.amismartbar.checked_in.trivia.compose.TournamentWidget
import com.bradanix.amismartbar.checked_in.trivia.compose.TriviaBox
import com.bradanix.amismartbar.checked_in.trivia.compose.TriviaScreen
import com.bradanix.amismartbar.checked_in.trivia.compose.TriviaWaitingScreen
import com.bradanix.amismartbar.checked_in.trivia.compose.UpdateUsernameScreen
import com.bradanix.amismartbar.checked_in.trivia.compose.WelcomeToTriviaScreen
import com.bradanix.amismartbar.util.data.getActivity
import com.bradanix.core_kmm.CoreRes
import com.bradanix.core_kmm.barlink.data.CustomAlert
import com.bradanix.core_kmm.barlink.util.AppConfig
import com.bradanix.core_kmm.barlink.util.NO_VALUE
import com.bradanix.core_kmm.barlink.viewmodel.CheckedInHandler
import com.bradanix.core_kmm.barlink.viewmodel.TriviaHandler
import com.bradanix.core_kmm.barlink.viewmodel.TriviaScreen as TriviaScreenState
import com.bradanix.core_kmm.shared.ui.ButtonStyles
import com.bradanix.core_kmm.shared.ui.DynamicButton
import com.bradanix.core_kmm.shared.ui.getLocal
import com.bradanix.core_kmm.shared.util.getLogger
import dev.icerock.moko.resources.desc.desc
import dev.icerock.moko.resources.desc.strResDesc
import dev.icerock.moko.resources.format
import java.io.IOException

/**
 * Overrides density with fontScale fixed at 1f while keeping the real pixel density, so text sizes
 * inside the tab ignore the user's system font-size setting.
 */
@Composable
fun TriviaTab(handler: TriviaHandler, showTrivia: Boolean, padding: PaddingValues) = CompositionLocalProvider(LocalDensity provides Density(density = LocalDensity.current.density, fontScale = 1f)) {
    val context = LocalContext.current
    // When hidden, zIndex -1 combined with alpha 0 on the Box keeps the whole tree composed, so
    // the collected flows keep updating, but nothing is visible above sibling content.
    var modifier: Modifier = Modifier
    if (!showTrivia)
        modifier = modifier.zIndex(-1f)
    //keep the screen on while trivia is shown
    DisposableEffect(showTrivia) {
        // getActivity may yield null, and then every window flag call below is skipped through the
        // safe calls.
        val ac = context.getActivity()
        val window = ac?.window
        if (showTrivia) {
            window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            // This replaces the process-wide default handler each time trivia becomes visible. An
            // IOException from any thread is only logged, and every other exception is passed on
            // to the handler that was installed before.
            val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
            Thread.setDefaultUncaughtExceptionHandler { t, e ->
                if (e !is IOException) {
                    previousHandler?.uncaughtException(t, e)
                    return@setDefaultUncaughtExceptionHandler
                }
                val logger = getLogger()
                logger.e { "caught Exception: $e " }
            }

            //warn if any device animation scale differs from the default
            if (getSetting(context, Settings.Global.WINDOW_ANIMATION_SCALE) != 1f
                || getSetting(context, Settings.Global.TRANSITION_ANIMATION_SCALE) != 1f
                || getSetting(context, Settings.Global.ANIMATOR_DURATION_SCALE) != 1f) {
                // The alert offers two buttons: one opens the system accessibility settings, and a
                // text-styled one leaves trivia through goToDefaultTabOrExit.
                handler.sendAlert(
                    CustomAlert.Default(
                        CoreRes.strings.warning.desc(),
                        CoreRes.strings.bad_animation_message.format(AppConfig.appTriviaName),
                        DynamicButton(CoreRes.strings.settings.desc(),
                            onClick = { ContextCompat.startActivity(context, Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS), null) }),
                        DynamicButton(CoreRes.strings.exitTrivia.format(AppConfig.triviaName),
                            style = ButtonStyles.Text,
                            onClick = { CheckedInHandler.goToDefaultTabOrExit() })
                    )
                )
            }
        }
        else window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        onDispose { window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) }
    }
    
    // The header flag is remembered across recompositions and starts as true, and TriviaScreen
    // receives the state object itself, so it can read and change it.
    val showHeader = remember { mutableStateOf(true) }


    val isFullScreenMode = remember { mutableStateOf(false) }
    // The flag is reset on every recomposition, so it stays true only while the QuestionScreen
    // branch sets it again; moving from a question to WaitNextQuestionScreen leaves it false.
    isFullScreenMode.value = false

    // collectAsState subscribes to the handler's screen flow, and each new value recomposes the
    // tab and re-runs the when below.
    val screen = handler.screen.collectAsState().value



    Box(
        modifier.alpha(if (showTrivia) 1f else 0f).padding(bottom = padding.calculateBottomPadding()).fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        TriviaScreen(isFullScreenMode, showHeader, handler) {

            Box(Modifier.fillMaxSize()) {
                
                when (screen) {
                    is TriviaScreenState.GameStatsScreen ->
                        if (handler.selectedTab.collectAsState().value.isUnselected()) {
                            // There are two swipeable pages: the first pairs each rank with its
                            // total, such as the location rank with the location count, and the
                            // second lists the upcoming games.
                            val pages = arrayOf<@Composable () -> Unit>(
                                { TriviaBox(Modifier.padding(horizontal = 8.dp, vertical = 16.dp)) {
                                    TeamResultsWidget(
                                        screen.stats.locationScore,
                                        screen.stats.locationRank to screen.stats.totalLocations,
                                        screen.stats.playerStats.totalScore,
                                        screen.stats.playerStats.rank to screen.stats.playerStats.totalPlayers)
                                }
                                    },
                                { TriviaBox(Modifier.padding(vertical = 16.dp)) { NextUpWaitingWidget(screen.nextGames) } }
                            )

                            ScreenPager(pages)
                        }

                    is TriviaScreenState.JoinTournamentScreen -> {
                        // The join prompt is enabled only when the player is not in the tournament
                        // and has no recorded last day joined, and null player details make the
                        // safe-call chain null, which counts as never joined.
                        TournamentWidget(
                            handler.tournamentMgr,
                            !handler.isPlayerInTournament && handler.tournamentMgr.tournamentPlayerDetails.collectAsState().value?.playerStatus?.lastDayJoined == null,
                            DynamicButton(R.string.join_now.strResDesc(), onClick = { screen.clickAction() })
                        )
                    }
                    is TriviaScreenState.QuestionScreen -> { isFullScreenMode.value = true; QuestionRow(handler, screen.question)}
                    is TriviaScreenState.TournamentChooserScreen ->
                        TournamentChooserScreen(
                            screen.joinClickAction,
                            screen.playClickAction
                        )
                    is TriviaScreenState.UsernameScreen -> UpdateUsernameScreen(screen.data, screen.userName, screen.footer)
                    is TriviaScreenState.WaitNextGameScreen -> TriviaWaitingScreen(Int.NO_VALUE, handler.timeUntilNextEvent, screen.nextGame.getLocal())
                    is TriviaScreenState.WaitNextQuestionScreen -> TriviaWaitingScreen(screen.questionIndex, handler.timeUntilNextEvent)
                    is TriviaScreenState.MidGameBreakScreen -> MidGameBreakScreen2(handler.timeUntilNextEvent.timeUntilSec)
                    // This state is compared by equality rather than by type, because it carries
                    // no data to read.
                    TriviaScreenState.WaitToJoinScreen -> JoinGameInProgressScreen()
                    is TriviaScreenState.WelcomeTriviaScreen ->
                        WelcomeToTriviaScreen(screen.screenData, screen.messages)
                    is TriviaScreenState.GameFinishedScreen ->
                        GameCompletedScreen(handler.totalScore.collectAsState().value.toInt().toString(), handler.currGameName)

                }
            }

        }
    }
}


/**
 * Settings.Global.getFloat throws when a setting is missing or unparsable, and catching Throwable
 * turns that and any other failure into the default value.
 */
private fun getSetting(context: Context, setting: String, default: Float = 1f) = try { Settings.Global.getFloat(context.contentResolver, setting)} catch (e: Throwable) { default }
