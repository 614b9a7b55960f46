package com.bradanix.amismartbar

import com.bradanix.amismartbar.TriviaSteps.expect
import com.bradanix.amismartbar.TriviaSteps.openTrivia
import com.bradanix.core_kmm.barlink.viewmodel.TriviaHandler
import com.bradanix.core_kmm.barlink.viewmodel.TriviaScreen
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The end of a game: the finished screen, then the results the game server sends at its end. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class TriviaGameEndTest {
    @After fun tearDown() { org.koin.core.context.stopKoin() }

    @Test
    fun gameFinishedThenResults() {
        // the join lands in the last question's answer window; the game finishes at 892 s
        val app = openTrivia(elapsedAtJoin = 884.0)
        app.settleFrames(PATIENCE) { TriviaHandler.screen.value is TriviaScreen.GameFinishedScreen }
        app.expect("Congratulations")
        // the server's end-of-game messages (schedule and the player's standing) bring the results
        app.settleFrames(PATIENCE) { TriviaHandler.screen.value is TriviaScreen.GameStatsScreen }
        app.expect("Team results")
        app.expect("#1/1")
    }
}
