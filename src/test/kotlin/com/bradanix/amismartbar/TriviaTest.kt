package com.bradanix.amismartbar

import com.bradanix.amismartbar.TriviaSteps.expect
import com.bradanix.amismartbar.TriviaSteps.openTrivia
import com.bradanix.core_kmm.barlink.iris.TriviaEngine
import com.bradanix.core_kmm.barlink.iris.TriviaEngine.GameState
import com.bradanix.core_kmm.barlink.viewmodel.TriviaHandler
import com.bradanix.stubs.StubIrisServer
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Live trivia against the iris stand-in (StubIrisServer). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class TriviaTest {
    @After fun tearDown() { org.koin.core.context.stopKoin() }

    @Test
    fun joinAndAnswerAQuestion() {
        // the join lands just before question 1's answer window (43 s - 59.5 s on the phone's clock)
        val app = openTrivia(elapsedAtJoin = 40.0)
        // question 1's answer window opens over whatever screen is up; answer once fewer than 9 s are
        // left, so the score is under the 1000 cap
        app.settleFrames(PATIENCE) { TriviaHandler.questionDetails.value != null && TriviaHandler.timeUntilNextEvent.timeUntilSec < 9.0 }
        assertTrue(StubIrisServer.joins.get() >= 1)
        val correct = TriviaHandler.questionDetails.value!!.correctAnswer
        app.tap(correct.name)
        // a right answer goes to the game server at once, as the full list of 12
        app.settleFrames(PATIENCE) { StubIrisServer.answersReceived.get() == 1 }
        val sent = StubIrisServer.Game.players[500]!!.answers
        assertEquals(12, sent.size)
        assertTrue(sent[0]["isCorrect"]!!.jsonPrimitive.boolean)
        val score = sent[0]["score"]!!.jsonPrimitive.int
        val time = sent[0]["time"]!!.jsonPrimitive.int
        // 100 points a second left of the 16.5 s window
        assertTrue("score $score after $time s", score in (1550 - 100 * time)..(1650 - 100 * time) && score < 900)
        app.expect("+$score")
        // when the window closes the total shows
        app.settleFrames(PATIENCE) { TriviaHandler.totalScore.value == score }
        app.expect("$score")
        // then the between-questions screen, where the History pill lists the answer
        app.expect("Question 2")
        app.tap("History")
        app.expect("1. Which planet is known as the Red Planet?")
        // the Schedule pill lists the venue's trivia events from the schedule host
        app.tap("Schedule")
        app.expect("Live Trivia")
    }

    /** The game's timeline that the phone keeps from the server's elapsed time (the screens follow it). */
    @Test
    fun gameTimelineFromElapsedTime() {
        // a fresh engine each time: its own timer is stopped before it can move on
        fun at(elapsed: Double) = TriviaEngine().apply { sync(elapsed, true); close() }
        // an event's own start time makes it current; between events the earlier one stands
        assertEquals(GameState.ShowQuestion(0), at(35.0).currState.value)
        assertEquals(GameState.ShowAnswers(0), at(50.0).currState.value)
        // question 4 waits an answer window longer; after the 6th the break (363.5 s) lasts until the 7th at 563.5 s
        assertEquals(GameState.WaitNextQuestion(3), at(200.0).currState.value)
        at(400.0).let { assertEquals(GameState.MidGameBreak, it.currState.value); assertEquals(5, it.lastFinishedQuestion?.qIdx) }
        assertEquals(GameState.ShowQuestion(6), at(563.5).currState.value)
        at(900.0).let { assertEquals(GameState.WaitNextGame, it.currState.value); assertEquals(11, it.lastFinishedQuestion?.qIdx) }
        // past the last event (2 s before the next game, at 1198.5 s) the last event stands
        assertEquals(GameState.WaitNextGameIn2Sec, at(1200.0).currState.value)
    }
}
