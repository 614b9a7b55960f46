package com.bradanix.amismartbar

import com.bradanix.amismartbar.TriviaSteps.expect
import com.bradanix.amismartbar.TriviaSteps.openTrivia
import com.bradanix.stubs.StubIrisServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The game server refuses the join (the venue's trivia TV is off): the failure alert, then Retry. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class TriviaJoinRefusedTest {
    @After fun tearDown() { org.koin.core.context.stopKoin() }

    @Test
    fun joinRefusedShowsTheFailureAlert() {
        val app = openTrivia(elapsedAtJoin = 0.0) { StubIrisServer.Game.offlineVenues += 101 }
        app.expect("Could not join")
        app.expect("is offline at this venue right now.")
        assertTrue(app.allTexts().any { it.startsWith("Exit ") })
        // the venue's TV comes back: Retry joins the game
        StubIrisServer.Game.offlineVenues.clear()
        app.tap("Retry", -1)
        app.expect("Now playing: Stub Trivia")
        assertEquals(2, StubIrisServer.joins.get())
        assertTrue("Could not join" !in app.allTexts())
    }
}
