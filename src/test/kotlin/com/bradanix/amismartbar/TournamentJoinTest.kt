package com.bradanix.amismartbar

import com.bradanix.amismartbar.TriviaSteps.expect
import com.bradanix.amismartbar.TriviaSteps.openTrivia
import com.bradanix.amismartbar.TriviaSteps.pat
import com.bradanix.amismartbar.TriviaSteps.tapWhenShown
import com.bradanix.core_kmm.barlink.viewmodel.TriviaHandler
import com.bradanix.core_kmm.barlink.viewmodel.TriviaScreen
import com.bradanix.stubs.StubBackend
import com.bradanix.stubs.StubIrisServer
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** First visit (welcome, player name), then join the venue's running tournament (a free entry bought at price 0) and see its standings. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class TournamentJoinTest {
    @After fun tearDown() { org.koin.core.context.stopKoin() }

    @Test
    fun joinTournamentAndSeeStandings() {
        // the join lands after the game (finished at 892 s on the phone's clock): no question or game
        // start covers the tournament views during the test
        val app = openTrivia(elapsedAtJoin = 900.0)
        // first visit: the welcome screen, then the player name, saved through user/update. The app
        // computes the tournament chooser at the same time; when that answer lands after the welcome
        // was shown, the chooser takes its place and no name is asked (both orders happen here)
        app.settleFrames(PATIENCE) { TriviaHandler.screen.value.let { it is TriviaScreen.WelcomeTriviaScreen || it is TriviaScreen.TournamentChooserScreen } }
        if (TriviaHandler.screen.value is TriviaScreen.WelcomeTriviaScreen) {
            app.tapWhenShown("Continue")
            app.expect("Save username")
            app.typeIn(-1, "quizpat")
            app.tap("Save username")
            app.settleFrames(PATIENCE) { pat.username == "quizpat" }
            assertTrue("username not saved: " + pat.username, pat.username == "quizpat")
            // what a tap on the Tournament pill does (the name screen has no pills)
            TriviaHandler.onClickTab(TriviaScreen.Tab.Tournament)
        } else app.tap("Join now") // the chooser's Join now
        // the running tournament's details and its Join now button
        app.expect("Winter Cup")
        app.tapWhenShown("Join now", -1)
        app.settleFrames(PATIENCE) { pat.optIns["tournament:1"] == true && StubIrisServer.Game.players[500]?.inTournament == true }
        assertTrue(StubBackend.calls.toString(), StubBackend.calls.any { it.endsWith("transaction/purchasewithpayment") })
        assertTrue("entry not bought", pat.optIns["tournament:1"] == true)
        // the trivia join is repeated as a tournament player
        assertTrue("no tournament rejoin", StubIrisServer.Game.players[500]?.inTournament == true)
        // joining closes the tournament view; the pill opens it again, now with the player's standings tab
        app.settleFrames(PATIENCE) { TriviaHandler.selectedTab.value == TriviaScreen.Tab.Unselected }
        TriviaHandler.onClickTab(TriviaScreen.Tab.Tournament)
        app.tapWhenShown("Standings")
        app.expect("quizwiz")
        app.expect("980")
    }
}
