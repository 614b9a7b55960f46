/*
 * Renders one trivia question with its answer choices, and fires confetti when the handler reports
 * a correct answer. The composable reads the handler's answer flow as Compose state and works out
 * whether that answer has been resolved. It also keeps a local submitted flag: choosing an answer
 * sets it and the widget's time-end callback clears it. The answer parameter drives the selection
 * highlight, while the handler's state drives timeUp and answerState. parade builds the two
 * confetti emitters.
 */
package com.bradanix.amismartbar.checked_in.trivia.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.unit.dp

import com.bradanix.core_kmm.barlink.data.Answer
import com.bradanix.core_kmm.barlink.data.AnswerOption
import com.bradanix.core_kmm.barlink.data.AnswerState
import com.bradanix.core_kmm.barlink.data.Question
import com.bradanix.core_kmm.barlink.util.NO_VALUE
import com.bradanix.core_kmm.barlink.viewmodel.TriviaHandler

import java.util.concurrent.TimeUnit

import nl.dionsegijn.konfetti.compose.KonfettiView
import nl.dionsegijn.konfetti.core.Party
import nl.dionsegijn.konfetti.core.Position
import nl.dionsegijn.konfetti.core.emitter.Emitter

@Composable
fun QuestionScreen(
    question: Question,
    questionNumber: Int,
    answer: Answer?,
    handler : TriviaHandler,
    enabled: Boolean,
    onAnswerSelected: (Int) -> Unit,
) {
    // collectAsState recomposes this screen on each emission; a null answer gives a null state, so
    // isAnswered is false and answerState falls back to ENABLED.
    val answerfromHandler = handler.answer.collectAsState().value
    val state= answerfromHandler?.state
    val isAnswered = state == AnswerState.CORRECT || state == AnswerState.INCORRECT
    // remember keeps submitted across recompositions; the widget also receives it as
    // animatedVisibility.
    var submitted by remember{mutableStateOf(false)}
    var score by remember{mutableIntStateOf(0)}
    Column(
        modifier = Modifier.padding(0.dp,20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
            Box(
                modifier = Modifier,
                contentAlignment = Alignment.TopStart
            ) {
                // Confetti shows only for a CORRECT state while submitted is false; a new
                // selection hides it until onTimeEnd resets submitted.
                if (!submitted &&  state == AnswerState.CORRECT) {
                    KonfettiView(
                        modifier = Modifier
                            .align(Alignment.Center)
                            .fillMaxWidth()
                            .fillMaxHeight()
                            .zIndex(10f), // Höchsten Z-Index zuweisen
                        parties = parade()
                    )
                }
            }

        // Choices are the AnswerOption names in enum order; selectedAnswerIndex is the chosen
        // option's id, or Int.NO_VALUE when nothing is selected.
        QuestionAnswerWidget(
            question = question.text,
            answers = AnswerOption.values().map { it.name },
            selectedAnswerIndex = answer?.selectedAnswer?.id ?: Int.NO_VALUE,
            selectedAnswerState = answer?.state ?: AnswerState.ENABLED,
            showAnswers=
                enabled,
                timeUp = isAnswered,
                questionNumber=questionNumber,
                animatedVisibility=submitted,
                answerState = state ?: AnswerState.ENABLED,
                handler = handler,
            onTimeEnd = {submitted= false },
            onAnswerSelected = remember(handler,onAnswerSelected) {
                {
                    // The lambda is remembered, keyed on handler and onAnswerSelected, so the
                    // widget gets the same instance until either of them changes.
                    score= handler.answer.value?.score?:0
                    onAnswerSelected(it)
                    // This is set after the selection is forwarded, so animatedVisibility stays
                    // true until onTimeEnd runs.
                    submitted= true
                }

            }
            )
    }
}

/**
 * Returns two confetti bursts that mirror each other, one from each side of the screen.
 */
fun parade(): List<Party> {
    val colors = listOf(0xFCE18A, 0xFF726D, 0xF4306D, 0xB48DEF)
   // The emitter runs for one second at 10 particles per second, so each party sends about 10
   // particles.
   val emitterConfig = Emitter(duration = 1, TimeUnit.SECONDS).perSecond(10)
    val parties = Party(
        angle = -45,
        spread = 30,
        speed = 10f,
        maxSpeed = 30f,
        damping = 0.9f,
        colors = colors,
        position = Position.Relative(0.0, 0.3),
        emitter = emitterConfig
    )

    // The copy keeps speed, colours and emitter, but turns the angle to -45 - 90 = -135 and starts
    // at the right edge (x 1.0) at the same 0.3 height.
    val secondParty = parties.copy(
        angle = parties.angle - 90,
        position = Position.Relative(1.0, 0.3),
    )
    return listOf(parties, secondParty)

}
