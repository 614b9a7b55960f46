/*
 * Supplies the pieces of a trivia question screen: the answer buttons, a progress row with a
 * countdown bar, and the running-total pill. The progress widget owns an Animatable, restarted by
 * an effect each time questionDetails changes. It reports the end of the answer window only
 * through onTimeEnd, and the caller decides what follows. The answer buttons read the correct
 * answer from TriviaHandler's question details flow and share the caller's max width and height
 * states across every button.
 */
package com.bradanix.amismartbar.checked_in.trivia.compose

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.bradanix.amismartbar.R
import com.bradanix.amismartbar.util.ui.White10
import com.bradanix.amismartbar.util.ui.amiBlue
import com.bradanix.core_kmm.barlink.data.AnswerState
import com.bradanix.core_kmm.barlink.data.QuestionDetails
import com.bradanix.core_kmm.barlink.viewmodel.TriviaHandler
import com.bradanix.core_kmm.shared.ui.drawableRes
import com.bradanix.core_kmm.shared.ui.xsp
import kotlinx.coroutines.delay

/**
 * The answer buttons, one per answer, in answer-id order. The selected one shows the answer's state;
 * once the time is up the correct one gets its checkmark.
 */
@Composable
fun answerChoices(
    answers: List<String>,
    selectedAnswerIndex: Int?,
    selectedAnswerState: AnswerState,
    timeUp: Boolean,
    handler: TriviaHandler,
    onAnswerSelected: (Int) -> Unit,
    maxWidth: MutableState<Dp>,
    maxHeight: MutableState<Dp>,
) {
    // Null until question details are loaded; while it is null, no button is marked correct.
    val correctAnswer = handler.questionDetails.collectAsState().value?.correctAnswer
    answers.forEachIndexed { index, answer ->
        val state = if (index == selectedAnswerIndex) selectedAnswerState else AnswerState.ENABLED
        // A button counts as correct when its list index equals the correct answer's id, so that
        // id must be the answer's 0-based position in answers. Reading maxWidth and maxHeight here
        // means any change to them recomposes all buttons.
        AnswerButton(answer, state, timeUp, correctAnswer?.id == index, maxWidth.value, maxHeight.value) {
            onAnswerSelected(index)
        }
    }
}

/**
 * Question number, the answer-time bar and the points the picked answer is worth. The bar waits the
 * question's delay, then runs down the answer window and calls onTimeEnd when it is empty. After the
 * reveal a check or cross shows whether the player was right.
 */
@Composable
fun QuestionProgressWidget(
    questionNumberString: String,
    score: Int,
    animatedVisibility: Boolean,
    isPlayerCorrect: Boolean,
    isPlayerInTournament: Boolean,
    answerState: AnswerState,
    questionDetails: QuestionDetails?,
    onTimeEnd: () -> Unit,
) {
    // Starts full at 1f. It is remembered without keys, so the same Animatable is reused across
    // questions and reset by the effect below.
    val progress = remember { Animatable(1f) }
    // Keyed on questionDetails, so a new value cancels the running countdown and starts over. When
    // the details or their waitTime are null, the bar stays where it is and onTimeEnd is never
    // called.
    LaunchedEffect(questionDetails) {
        val waitTime = questionDetails?.waitTime ?: return@LaunchedEffect
        // Snaps to waitTime.percentage, clamped to 0..1: 0.4 starts the bar at 40%, and 1.7 starts
        // it full.
        progress.snapTo(waitTime.percentage.toFloat().coerceIn(0f, 1f))
        // Holds the bar still for delaySecs; for example, 2.5 becomes 2500 ms.
        delay((questionDetails.delaySecs * 1000).toLong())
        // Then drains the bar linearly to zero over timeUntilSec. For example, 12.3 gives a 12300
        // ms tween. A negative time is raised to 0 ms, so the bar empties at once.
        progress.animateTo(0f, tween((waitTime.timeUntilSec * 1000).toInt().coerceAtLeast(0), easing = LinearEasing))
        // Reached only when the animation completes. A new questionDetails or leaving composition
        // cancels the effect first, so this fires at most once per question value.
        onTimeEnd()
    }
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(questionNumberString, color = Color.White, fontSize = 16.xsp, fontWeight = FontWeight.SemiBold)
        if (isPlayerInTournament) {
            Image(R.drawable.ic_trophy.drawableRes, contentDescription = null, modifier = Modifier.size(18.dp))
        }
        LinearProgressIndicator(
            progress = { progress.value },
            modifier = Modifier.weight(1f).clip(RoundedCornerShape(4.dp)),
            color = amiBlue,
            trackColor = White10,
        )
        // The icon appears only in the two revealed states. Which icon shows depends on
        // isPlayerCorrect, not on answerState.
        if (answerState == AnswerState.CORRECT || answerState == AnswerState.INCORRECT) {
            val icon = if (isPlayerCorrect) R.drawable.correct_circle else R.drawable.incorrect_circle
            Image(icon.drawableRes, contentDescription = null, modifier = Modifier.size(18.dp))
        }
        // The "+score" text animates in and out as animatedVisibility flips, rather than appearing
        // abruptly.
        AnimatedVisibility(animatedVisibility) {
            Text("+$score", color = Color.White, fontSize = 16.xsp, fontWeight = FontWeight.SemiBold)
        }
    }
}

/** The player's total so far, on a green pill after a right answer and a red one otherwise. */
@Composable
fun TotalPointsWidget(modifier: Modifier, totalPoints: String, isCorrect: Boolean) {
    Text(
        text = totalPoints,
        modifier = modifier
            .clip(RoundedCornerShape(38.dp))
            .background(if (isCorrect) AnswerState.CORRECT.colors() else AnswerState.INCORRECT.colors())
            .padding(horizontal = 16.dp, vertical = 8.dp),
        color = Color.White,
        fontSize = 18.xsp,
        fontWeight = FontWeight(600)
    )
}
