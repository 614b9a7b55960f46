package com.bradanix.amismartbar

import com.bradanix.core_kmm.barlink.data.BiometricStatus
import com.bradanix.core_kmm.barlink.data.user.LoginCred
import com.bradanix.core_kmm.barlink.util.CoreNavigator
import com.bradanix.core_kmm.barlink.util.NavAction
import com.bradanix.core_kmm.barlink.viewmodel.CheckedInHandler
import com.bradanix.core_kmm.barlink.viewmodel.LoginHandler
import com.bradanix.core_kmm.barlink.viewmodel.Tab
import com.bradanix.core_kmm.barlink.viewmodel.TriviaHandler
import com.bradanix.stubs.StubBackend
import com.bradanix.stubs.StubIrisServer
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowChoreographer

/** Shared steps of the trivia and tournament tests. */
object TriviaSteps {
    val pat get() = StubBackend.users.first { it.playerId == 500 }

    /**
     * Starts the stand-ins (the iris game begins at the first join, [elapsedAtJoin] seconds in), the
     * app, signs pat in, checks in at venue 101 and opens its Trivia tab; [before] edits the
     * stand-ins' state first. The checked-in app runs endless animations, so frames are stepped
     * (settleFrames).
     */
    fun openTrivia(elapsedAtJoin: Double, before: () -> Unit = {}): AppDriver {
        hostReady()
        StubIrisServer.start(); StubIrisServer.Game.reset(); StubIrisServer.Game.elapsedAtFirstJoin = elapsedAtJoin
        before()
        ShadowChoreographer.setPaused(true)
        val app = AppDriver(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        app.waitFrames("Find venues") // the start has settled on onboarding, which would cover an earlier navigation
        LoginHandler.biometricStatus = BiometricStatus.Disabled
        LoginHandler.login(LoginCred.AMI("pat@example.com", "secret1"))
        app.settleFrames(PATIENCE) { LoginHandler.user.value != null }
        CoreNavigator.navigate(NavAction.GoToLocation(101))
        app.settleFrames(PATIENCE) { TriviaHandler.location.value?.id == 101 && Tab.Trivia in CheckedInHandler.availableTabs.value }
        // what a tap on the tab bar's Trivia tab does
        CheckedInHandler.selectTab(Tab.Trivia)
        app.settleFrames(1000)
        // the first visit's tab tutorials stand over the tab
        while ("Next" in app.allTexts()) app.tap("Next", -1)
        while ("OK" in app.allTexts()) app.tap("OK", -1)
        return app
    }

    fun AppDriver.expect(text: String, millis: Long = PATIENCE) {
        val shown = waitFrames(text, millis) // the message below tells the state after the wait
        assertTrue("no '$text' in " + allTexts() + " / trivia screen " + TriviaHandler.screen.value + " alert " + TriviaHandler.alert.value +
            " joins " + StubIrisServer.joins + " calls " + StubBackend.calls.takeLast(8), shown)
    }

    /** Waits until a node shows exactly [text], then taps it. */
    fun AppDriver.tapWhenShown(text: String, index: Int = 0) {
        settleFrames(PATIENCE) { text in allTexts() }
        assertTrue("no '$text' in " + allTexts() + " / trivia screen " + TriviaHandler.screen.value + " tabs " + TriviaHandler.availableTabs.value, text in allTexts())
        tap(text, index)
    }
}
