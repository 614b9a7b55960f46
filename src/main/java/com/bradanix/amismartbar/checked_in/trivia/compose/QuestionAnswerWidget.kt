/*
 * Shows a trivia question with an animated switch between two layouts: while showAnswers is false
 * the question fills the area in large centered text, and once it turns true AnimatedContent
 * slides in a view with the progress header, smaller question text and a grid of answer tiles. The
 * grid measures its own area with onGloballyPositioned and writes 40% of each dimension into two
 * remembered Dp states, which answerChoices receives along with the answers, the selection and the
 * handler. AnswerButton draws one square tile, and its fill comes from the AnswerState.colors
 * mapping at the end.
 */
package com.bradanix.amismartbar.checked_in.trivia.compose

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.FlowRowOverflow
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.ParagraphStyle
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bradanix.amismartbar.R
import com.bradanix.amismartbar.util.ui.squareSize
import com.bradanix.core_kmm.barlink.data.AnswerState
import com.bradanix.core_kmm.barlink.viewmodel.TriviaHandler
import com.bradanix.core_kmm.shared.ui.DecoratedText
import com.bradanix.core_kmm.shared.ui.angledGradientBackground
import com.bradanix.core_kmm.shared.ui.getDrawableRes
import com.bradanix.core_kmm.shared.ui.getStringRes
import com.bradanix.core_kmm.shared.ui.getXsp
import com.bradanix.core_kmm.shared.util.DynamicString

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun QuestionAnswerWidget(
    question: String,
    answers: List<String>,
    selectedAnswerIndex: Int?,
    selectedAnswerState: AnswerState,
    showAnswers: Boolean,
    timeUp: Boolean,
    questionNumber: Int,
    animatedVisibility: Boolean,
    answerState: AnswerState,
    handler: TriviaHandler,
    onTimeEnd: () -> Unit,
    onAnswerSelected: (Int) -> Unit
) {
    // Applies only to the question text in the answers view, at size 20 against 32 in the
    // question-only view.
    val questionSpanStyle: SpanStyle = SpanStyle(
        color = Color.White,
        fontWeight = FontWeight.Medium,
        fontSize = getXsp(20),
    )
    Column {
        // The label goes through getStringRes, so it is a resource string rather than a literal.
        AnimatedContent(
            targetState = showAnswers,
            label = getStringRes(R.string.question),
            transitionSpec = {
                if (targetState) {
                    // When answers appear, the new content starts one full height below and slides
                    // up while the old content leaves upward. For a height of 400 px, it enters at
                    // +400 and exits toward -400, and both phases take 250 ms.
                    fadeIn(tween(250)) + slideInVertically(tween(250)) { height -> height } togetherWith
                            fadeOut(tween(250)) + slideOutVertically(tween(250)) { height -> -height }
                } else {
                    // This reverses the direction when returning to the question-only view, so the
                    // motion always mirrors the forward transition.
                    fadeIn(tween(250)) + slideInVertically(tween(250)) { height -> -height } togetherWith
                            fadeOut(tween(250)) + slideOutVertically(tween(250)) { height -> height }
                }
            }
        ) { showAnswersAnimated ->
            if (!showAnswersAnimated) Column {
                Box(modifier = Modifier.fillMaxSize().padding(6.dp)) {
                    DecoratedText(
                        modifier = Modifier.align(Alignment.Center),
                        text = DynamicString.markSeparatedString("$question".replace("`", "*i*")),
                        textAlign = TextAlign.Center,
                        paragraphStyle = ParagraphStyle(lineHeight = 35.sp),
                        spanStyle = SpanStyle(
                            color = Color.White,
                            fontSize = getXsp(32),
                            fontWeight = FontWeight.Medium
                        ),
                        softWrap = true,
                        overflow = TextOverflow.Visible
                    )
                }
            } else Column {
                // The total is fixed at 12 in the label, so question 3 shows as "3/12" whatever
                // the actual question count is.
                val questionNumberString = "$questionNumber/12"
                // collectAsState subscribes to the handler's answer flow, so this block recomposes
                // when a new answer result arrives.
                val answerResult = handler.answer.collectAsState().value
                // Falls back to 0 while no answer result exists yet. Despite its name, this value
                // is an Int, not a String.
                val scoreString = (answerResult?.score ?: 0)
                val isPlayerCorrect = answerState == AnswerState.CORRECT
                val isPlayerInTournament = handler.isPlayerInTournament
                val questionDetails = handler.questionDetails.value
                QuestionProgressWidget(
                    questionNumberString, scoreString, animatedVisibility,
                    isPlayerCorrect, isPlayerInTournament, answerState, questionDetails, onTimeEnd
                )
                Box(modifier = Modifier.fillMaxWidth().padding(6.dp)) {
                    DecoratedText(modifier = Modifier.align(Alignment.Center).padding(bottom = 32.dp, start = 16.dp, end = 16.dp),
                        text = DynamicString.markSeparatedString("$question".replace("`", "*i*")),
                        textAlign = TextAlign.Center, spanStyle = questionSpanStyle,
                        softWrap = true, overflow = TextOverflow.Visible)
                }
                // The answer grid is composed only while selectedTab reports unselected. Otherwise
                // this view shows only the progress header and the question.
                if (handler.selectedTab.collectAsState().value.isUnselected()) {
                    // These states are remembered so the measured sizes survive recomposition.
                    // They start at 0.dp, so the tiles have no size until the first layout pass
                    // reports real coordinates.
                    val maxHeight: MutableState<Dp> = remember { mutableStateOf(0.dp) }
                    val maxWidth: MutableState<Dp> = remember { mutableStateOf(0.dp) }
                    val density = LocalDensity.current
                    FlowRow(
                        modifier = Modifier.fillMaxSize().onGloballyPositioned { coordinates ->
                            // Answer buttons are sized to 40% of the available area
                            with(density) { (coordinates.size.height * 0.4f).toDp() }.also { maxHeight.value = it }
                            // Coordinates are in pixels and are converted through the current
                            // density. For example, a 1000x600 px area at density 2 gives a width
                            // of 200 dp and a height of 120 dp, and AnswerButton then uses the
                            // smaller value, 120 dp.
                            with(density) { (coordinates.size.width * 0.4f).toDp() }.also { maxWidth.value = it }
                        },
                        horizontalArrangement = Arrangement.Center,
                        maxItemsInEachRow = 2,
                        overflow = FlowRowOverflow.Visible
                    ) {
                        // The sizes are passed as MutableState holders rather than Dp values, so
                        // updates from onGloballyPositioned reach the tiles without rebuilding
                        // this call's arguments.
                        answerChoices(answers, selectedAnswerIndex, selectedAnswerState, timeUp, handler, onAnswerSelected, maxWidth, maxHeight)
                    }
                }
            }
        }
    }
}
/**
 * Clicks are ignored once revealed is true, so the answer cannot change after the result is shown.
 */
@Composable
fun AnswerButton(answer: String, state: AnswerState, revealed: Boolean, correct: Boolean, width: Dp, height: Dp, onClick: () -> Unit) {
    // padding comes before clip, which keeps the 8 dp margin outside the rounded shape. clip comes
    // before clickable, so the touch feedback stays inside the rounded corners.
    Box(modifier = Modifier.padding(8.dp).clip(RoundedCornerShape(20.dp))
        .clickable { if (!revealed) onClick() }
        .border(BorderStroke(1.dp, color = Color.White.copy(0.2f)), RoundedCornerShape(20.dp))
        .background(state.colors())
        .size(minOf(width, height))
        .then(if (state == AnswerState.SELECTED) Modifier
            .angledGradientBackground(listOf(Color(0xFFED1E79), Color(0xFF7775BC), Color(0xFF00CCFF)), 55f)
            .border(BorderStroke(3.dp, Color.White), RoundedCornerShape(20.dp)) else Modifier)
        .squareSize()
    ) {
        // The checkmark appears only on the correct tile, and only after the answers are revealed.
        if (correct && revealed) Icon(modifier = Modifier.align(Alignment.TopEnd).padding(10.dp).width(18.dp).height(18.dp), tint = Color.White,
            painter = getDrawableRes(R.drawable.correct_circle), contentDescription = getStringRes(R.string.checkmark)
        )
        Text(modifier = Modifier.align(Alignment.Center), text = answer,
            color = Color.White, fontSize = getXsp(64), fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center, overflow = TextOverflow.Visible, softWrap = true)
    }
}
/**
 * Maps each answer state to the tile's fill. Both SELECTED and DISABLED return Transparent:
 * SELECTED relies on the gradient drawn in AnswerButton, while DISABLED tiles show only their
 * border.
 */
fun AnswerState.colors() = when (this) {
    AnswerState.ENABLED -> Color.White.copy(0.1f)
    AnswerState.SELECTED -> Color.Transparent
    AnswerState.CORRECT -> Color(0xFF28B962)
    AnswerState.INCORRECT -> Color(0xFFF25555)
    AnswerState.DISABLED -> Color.Transparent
}
