package com.bradanix.amismartbar

import com.bradanix.amismartbar.TriviaSteps.pat
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer

/** Account lists "Tournament history" once the player is in a tournament, and it opens the list. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class TournamentHistoryTest {
    @After fun tearDown() { org.koin.core.context.stopKoin() }

    @Test
    fun historyListsTheJoinedTournament() {
        hostReady()
        // pat entered the Winter Cup earlier (the stand-in's record of the free entry)
        pat.optIns["tournament:1"] = true
        ShadowChoreographer.setPaused(true)
        val app = AppDriver(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        app.waitFrames("Find venues")
        app.signIn()
        app.openAccount()
        assertTrue(app.allTexts().toString(), app.waitFrames("Tournament history"))
        app.tap("Tournament history", -1)
        // the list opens on upcoming tournaments; the Winter Cup is running
        app.tap("In progress")
        assertTrue(app.allTexts().toString(), app.waitFrames("Winter Cup"))
    }
}
