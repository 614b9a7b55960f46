/*
 * Collects the trivia tab's smaller screens and widgets: a pager, result and next-games lists, the
 * tournament chooser, and the username and welcome screens built on DynamicScreenView. It also
 * holds the mid-game break and join-in-progress screens, the answer history card, the tab pills
 * and an animated wave background. Each takes its data as parameters. The only flows read here are
 * the username field and the local rank, and the only local state is the pager, the scroll and the
 * wave animation. Actions go back through lambdas or, for the username, by writing the passed
 * MutableStateFlow.
 */
package com.bradanix.amismartbar.checked_in.trivia.compose

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.style.TextOverflow
import com.bradanix.amismartbar.util.ui.ToImage
import com.bradanix.amismartbar.util.ui.White10
import com.bradanix.core_kmm.barlink.data.AnswerHistory
import com.bradanix.core_kmm.barlink.viewmodel.TriviaScreen
import com.bradanix.core_kmm.shared.ui.drawableRes
import com.bradanix.core_kmm.shared.ui.noRippleClickable
import kotlinx.coroutines.flow.StateFlow
import kotlin.math.PI
import kotlin.math.sin
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.bradanix.amismartbar.R
import com.bradanix.amismartbar.util.ui.ColumnButtons
import com.bradanix.amismartbar.util.ui.DynamicScreenView
import com.bradanix.amismartbar.util.ui.M16
import com.bradanix.amismartbar.util.ui.amiTextFieldColors
import com.bradanix.core_kmm.barlink.data.GameInfo
import com.bradanix.core_kmm.shared.ui.DynamicButton
import com.bradanix.core_kmm.shared.ui.DynamicScreenData
import com.bradanix.core_kmm.shared.ui.local
import com.bradanix.core_kmm.shared.ui.stringRes
import com.bradanix.core_kmm.shared.ui.xsp
import dev.icerock.moko.resources.desc.StringDesc
import dev.icerock.moko.resources.desc.desc
import kotlinx.coroutines.flow.MutableStateFlow

/** Pages the player swipes through, one at a time. */
@Composable
fun ScreenPager(pages: Array<@Composable () -> Unit>) {
    // The page count comes from pages.size, and each page index invokes the matching lambda. Top
    // alignment keeps short pages at the top. The pager state is remembered here, so the current
    // page resets if the pager leaves composition.
    HorizontalPager(state = rememberPagerState { pages.size }, verticalAlignment = Alignment.Top) { pages[it]() }
}

/** The game's results: the venue's score and rank among the venues, and the player's among the players. */
@Composable
fun TeamResultsWidget(locationScore: Int, locationRank: Pair<Int, Int>, playerScore: Int, playerRank: Pair<Int, Int>) {
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text(R.string.team_results_title.stringRes, fontSize = 20.xsp, fontWeight = FontWeight.Bold)
        // Venue and personal results share ResultRow; each rank Pair is printed as first/second.
        ResultRow(R.string.team_results_venue_score.stringRes, R.string.team_results_venue_rank.stringRes, locationScore, locationRank)
        ResultRow(R.string.team_results_personal_score.stringRes, R.string.team_results_personal_rank.stringRes, playerScore, playerRank)
    }
}

/**
 * Emits two full-width rows into the caller's column: the score, then the rank. For example,
 * Pair(3, 12) shows "#3/12". Each title takes the remaining width, so the values line up at the
 * right edge.
 */
@Composable
private fun ResultRow(scoreTitle: String, rankTitle: String, score: Int, rank: Pair<Int, Int>) {
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(scoreTitle, style = M16(), modifier = Modifier.weight(1f))
        Text("$score", style = M16())
    }
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(rankTitle, style = M16(), modifier = Modifier.weight(1f))
        Text("#${rank.first}/${rank.second}", style = M16())
    }
}

/** The games still to come today, each with its start time. */
@Composable
fun NextUpWaitingWidget(nextGames: List<GameInfo>) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(R.string.next_up.stringRes, fontSize = 20.xsp, fontWeight = FontWeight.Bold)
        // An empty list leaves only the heading. Each start time is shown exactly as the string
        // given, in half-opacity white.
        nextGames.forEach { game ->
            Row(modifier = Modifier.fillMaxWidth()) {
                Text(game.name, style = M16(), modifier = Modifier.weight(1f))
                Text(game.startTime, style = M16(Color.White.copy(alpha = 0.5f)))
            }
        }
    }
}

/** Asks whether to join the tournament or to play the live game only. */
@Composable
fun TournamentChooserScreen(joinClickAction: () -> Unit, playClickAction: () -> Unit) {
    // The content is centered vertically. The join action's button comes first and the play
    // action's second, with both labels wrapped as StringDesc for DynamicButton.
    Column(modifier = Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.Center) {
        ColumnButtons(listOf(
            DynamicButton(R.string.join_now.stringRes.desc(), action = joinClickAction),
            DynamicButton(R.string.game_ready.stringRes.desc(), action = playClickAction),
        ))
    }
}

/** Asks the player for the name shown on the leaderboards. */
@Composable
fun UpdateUsernameScreen(data: DynamicScreenData, userName: MutableStateFlow<String>, footer: StringDesc) {
    // The text field is bound both ways to userName. It shows the collected value and writes every
    // edit straight into the flow, so the flow's owner sees each keystroke.
    DynamicScreenView(data) {
        TextField(
            value = userName.collectAsState().value,
            onValueChange = { userName.value = it },
            modifier = Modifier.fillMaxWidth(),
            singleLine = true,
            colors = amiTextFieldColors
        )
        Text(footer.local, style = M16(Color.White.copy(alpha = 0.5f)), modifier = Modifier.padding(top = 8.dp))
    }
}

/** The welcome to trivia, with its list of how the game goes. */
@Composable
fun WelcomeToTriviaScreen(screenData: DynamicScreenData, messages: List<StringDesc>) {
    // Scrollable, so a long message list stays reachable. Each message becomes a full-width line
    // starting with a bullet.
    DynamicScreenView(screenData, isScrollable = true) {
        messages.forEach { Text("• ${it.local}", style = M16(), modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp)) }
    }
}

/** The break in the middle of a game, counting down to the next question. */
@Composable
fun MidGameBreakScreen2(timeUntilSec: Double) {
    Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
        Text(R.string.game_resumes.stringRes, fontSize = 24.xsp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
        Spacer(Modifier.padding(8.dp))
        // The remaining seconds are passed on unchanged to the counter.
        AnimatedCounter2(Modifier, timeUntilSec)
    }
}

/** Shown while the player is joined to a game that is already running. */
@Composable
fun JoinGameInProgressScreen() {
    Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
        CircularProgressIndicator(color = Color.White)
        Text(R.string.joining_current_game.stringRes, style = M16(), modifier = Modifier.padding(16.dp), textAlign = TextAlign.Center)
    }
}

/** The answers given so far in this game, with each one's points, under the player's local rank. */
@Composable
fun QuestionHistoryWidget(answerHistory: List<AnswerHistory>, localRank: StateFlow<Int>) {
    // The outer 16dp padding sits outside the TriviaBox, which adds its own padding inside.
    TriviaBox(Modifier.fillMaxWidth().padding(16.dp)) {
        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Text(R.string.answer_history.stringRes, fontSize = 20.xsp, fontWeight = FontWeight.Bold, color = Color.White)
            Row(modifier = Modifier.fillMaxWidth()) {
                Text(R.string.local_rank.stringRes, style = M16(), modifier = Modifier.weight(1f))
                // The rank flow is collected here rather than by the caller. It is shown after a
                // hash sign; for example, 4 gives "#4".
                Text("#${localRank.collectAsState().value}", style = M16())
            }
            // With no history, this message replaces the rows and the forEach below draws nothing.
            if (answerHistory.isEmpty()) Text(R.string.emptyAnswerHistoryMessage.stringRes, style = M16(Color.White.copy(alpha = 0.5f)))
            answerHistory.forEach { item ->
                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    val icon = if (item.wasCorrect) R.drawable.correct_circle else R.drawable.incorrect_circle
                    Image(icon.drawableRes, contentDescription = null, modifier = Modifier.size(18.dp))
                    // The question text is prefixed with its number, such as "3. …", and cut to
                    // two lines with an ellipsis. Its weight keeps the icon and score visible.
                    Text("${item.question.questionNum}. ${item.question.text}", style = M16(), maxLines = 2,
                        overflow = TextOverflow.Ellipsis, modifier = Modifier.weight(1f).padding(horizontal = 8.dp))
                    Text("${R.string.score_history_value.stringRes} ${item.score}", style = M16(Color.White.copy(alpha = 0.8f)))
                }
            }
        }
    }
}

/** The tab pills; while a tab is open, the back pill (Unselected) leads the row and closes it. */
@Composable
fun PillsWidget(selectedPill: TriviaScreen.Tab, availableTabs: List<TriviaScreen.Tab>, onClick: (TriviaScreen.Tab) -> Unit) {
    // With nothing selected, only the real tabs appear. Otherwise Unselected is prepended as the
    // back pill. Example: tabs [A, B] with A selected give [Unselected, A, B].
    val pills = if (selectedPill.isUnselected()) availableTabs else listOf(TriviaScreen.Tab.Unselected) + availableTabs
    Row(modifier = Modifier.horizontalScroll(rememberScrollState()).padding(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // The pill equal to selectedPill gets a 30% white fill and the rest get White10. A tap
        // passes that pill's tab to onClick, which sends Unselected for the back pill.
        pills.forEach { tab ->
            Row(
                modifier = Modifier.clip(RoundedCornerShape(50))
                    .background(if (tab == selectedPill) Color.White.copy(alpha = 0.3f) else White10)
                    .border(1.dp, White10, RoundedCornerShape(50))
                    .noRippleClickable { onClick(tab) }
                    .padding(horizontal = 12.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                tab.icon.ToImage(Modifier.size(16.dp))
                // The back pill shows only its icon; every other pill adds its localized label.
                if (!tab.isUnselected()) Text(tab.label.local, style = M16())
            }
        }
    }
}

/** Three sine waves drifting sideways behind the waiting timer. */
@Composable
fun TripleWave() {
    // The phase runs linearly from 0 to 2π every 3000 ms and then restarts. Since sine repeats
    // every 2π, each wave slides one period per cycle with no visible jump.
    val phase by rememberInfiniteTransition(label = "wave").animateFloat(
        0f, (2 * PI).toFloat(), infiniteRepeatable(tween(3000, easing = LinearEasing), RepeatMode.Restart), label = "phase"
    )
    // One wave is drawn per color, and the color's index also sets that wave's phase offset.
    val colors = listOf(Color(0xFFED1E79), Color(0xFF7775BC), Color(0xFF00CCFF))
    Canvas(modifier = Modifier.fillMaxSize()) {
        colors.forEachIndexed { i, color ->
            val path = Path()
            // Samples every 4 px across the width. For example, a 400 px width gives x = 0, 4, …,
            // 400, which is 101 points.
            for (x in 0..size.width.toInt() step 4) {
                // Each wave is centered vertically with an amplitude of a third of the height, so
                // it spans from 1/6 to 5/6 of the height. The term x / width · 4π fits two full
                // periods across the width, and i · 2 radians staggers the three waves.
                val y = size.height / 2 + size.height / 3 * sin(x / size.width * 4 * PI.toFloat() + phase + i * 2f)
                // The first sample starts the path; every later sample joins it with a straight
                // segment.
                if (x == 0) path.moveTo(0f, y) else path.lineTo(x.toFloat(), y)
            }
            // Drawn at 60% opacity with a 3dp stroke, converted to pixels for the current density.
            drawPath(path, color.copy(alpha = 0.6f), style = Stroke(width = 3.dp.toPx()))
        }
    }
}
