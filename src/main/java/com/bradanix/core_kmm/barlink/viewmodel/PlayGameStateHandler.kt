package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.barlink.iris.TriviaEngine
import dev.icerock.moko.resources.desc.desc
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

//region ——— PlayGameStateHandler ———
internal class PlayGameStateHandler(
    private val newGameJobs: MutableList<Job>
) {
    fun handle(state: TriviaEngine.GameState) {
        // Ignore updates right before the countdown ends, except GameFinished
        if (TriviaHandler.timeUntilNextEvent.timeUntilSec <= 1.0 && state != TriviaEngine.GameState.GameFinished) return

        when (state) {
            is TriviaEngine.GameState.GameStarted -> {
                // A null current game still navigates, with an empty name.
                val details = TriviaHandler.currGame
                TriviaHandler.navigate(
                    TriviaScreen.WaitNextGameScreen(
                        (details?.name ?: "").desc()
                    )
                )
            }

            is TriviaEngine.GameState.ShowQuestion -> TriviaHandler.showQuestion(state.qIdx)
            is TriviaEngine.GameState.ShowAnswers -> TriviaHandler.showAnswers(state.qIdx)
            is TriviaEngine.GameState.ShowCorrectAnswer -> TriviaHandler.onAnswerTimeEnded()
            is TriviaEngine.GameState.WaitNextQuestion -> {
                // nextIdx is zero-based and the screen shows it one-based, so nextIdx 0 shows 1.
                TriviaHandler.navigate(
                    TriviaScreen.WaitNextQuestionScreen(state.nextIdx + 1)
                )
            }

            is TriviaEngine.GameState.MidGameBreak -> {
                TriviaHandler.navigate(TriviaScreen.MidGameBreakScreen)
            }

            is TriviaEngine.GameState.GameFinished -> {
                // GameFinished is the only state that passes the check within the last second.
                TriviaHandler.navigate(TriviaScreen.GameFinishedScreen)
            }

            is TriviaEngine.GameState.WaitNextGame -> {
                // nothing to do
            }

            // Each launch is appended to the shared newGameJobs list and not awaited, so handle
            // returns before waitNextGameIn2Sec finishes.
            TriviaEngine.GameState.WaitNextGameIn2Sec -> {
                newGameJobs += TriviaHandler.scope.launch {
                    waitNextGameIn2Sec()
                }
            }
        }
    }
}
//endregion
