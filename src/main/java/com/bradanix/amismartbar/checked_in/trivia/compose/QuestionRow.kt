/*
 * Renders one trivia question inside a TriviaBox and, once the handler's question details arrive,
 * fades in a total-points badge over the top edge of that box. The row recomposes from three
 * handler flows (questionDetails, answer and totalScore), and forwards each answer tap back to
 * handler.onClickAnswer.
 */
package com.bradanix.amismartbar.checked_in.trivia.compose

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex

import com.bradanix.core_kmm.barlink.data.Question
import com.bradanix.core_kmm.barlink.viewmodel.TriviaHandler

@Composable
fun QuestionRow(
    handler: TriviaHandler,
    question: Question,
) {
    // A null value means the details are not yet available; this one check both enables the
    // question's answers and shows the points overlay.
    val questionDetails = handler.questionDetails.collectAsState().value
    val isShowAnswers = questionDetails != null

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 16.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        TriviaBox(
            modifier = Modifier
                .align(Alignment.Center)
                .padding(16.dp)
                .fillMaxSize()
                .height(550.dp),
        ) {
            // The question's own number is passed as questionNumber.
            val clicked = question.questionNum
            val answer = handler.answer.collectAsState().value
            QuestionScreen(
                question = question,
                questionNumber = clicked,
                answer = answer,
                handler = handler,
                enabled = isShowAnswers,
                onAnswerSelected = { handler.onClickAnswer(it) }
            )
        }
        // Appears about one second after details arrive (500 ms delay, then a 500 ms linear fade);
        // no exit is given, so hiding uses AnimatedVisibility's default exit.
        AnimatedVisibility(
            modifier = Modifier.fillMaxWidth(),
            visible = isShowAnswers,
            enter = fadeIn(
                animationSpec = tween(
                    durationMillis = 500,
                    delayMillis = 500,
                    easing = LinearEasing
                )
            )
        ) {
            // Read inside the overlay, so score changes recompose only this block.
            val totalPoints = handler.totalScore.collectAsState().value.toString()
            // The -10 dp offset lifts the badge over the box edge, zIndex 1 draws it above
            // TriviaBox, and unclipped drawing lets it overflow; isCorrect is false while no
            // answer exists.
            TotalPointsWidget(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .offset(y = (-10).dp)
                    .zIndex(1f)
                    .graphicsLayer { clip = false },
                totalPoints = totalPoints,
                isCorrect = handler.answer.collectAsState().value?.isCorrect ?: false,
            )
        }
    }
}
