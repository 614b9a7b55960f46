package com.bradanix.amismartbar

import com.bradanix.core_kmm.barlink.data.user.LoginCred
import com.bradanix.core_kmm.barlink.repository.LocationRepo
import com.bradanix.core_kmm.barlink.repository.UserRepo
import com.bradanix.core_kmm.barlink.util.CoreNavigator
import com.bradanix.core_kmm.barlink.util.NavAction
import com.bradanix.core_kmm.barlink.viewmodel.LoginHandler
import com.bradanix.core_kmm.barlink.viewmodel.MusicHandler
import com.bradanix.stubs.StubBackend
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.koin.java.KoinJavaComponent.get
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowChoreographer

/** Shared steps of the jukebox tests. */
object MusicSteps {
    val pat get() = StubBackend.users.first { it.playerId == 500 }

    /**
     * Starts the app, signs pat in, checks in at venue 101 (its Music tab opens first) and, with
     * [promo], redeems that code through the app's promo path (the stand-in credits the wallet).
     * The checked-in app runs endless animations (marquee titles), so the test steps frames itself
     * (see settleFrames).
     */
    fun openMusic(promo: String? = null): AppDriver {
        hostReady()
        ShadowChoreographer.setPaused(true)
        val app = AppDriver(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        app.waitFrames("Find venues") // the start has settled on onboarding, which would cover an earlier navigation
        LoginHandler.login(LoginCred.AMI("pat@example.com", "secret1"))
        app.settleFrames(PATIENCE) { LoginHandler.user.value != null }
        CoreNavigator.navigate(NavAction.GoToLocation(101))
        app.expect("Top Songs")
        promo?.let {
            runBlocking { get<LocationRepo>(LocationRepo::class.java).redeemPromoCode(it); get<UserRepo>(UserRepo::class.java).loadUser() }
        }
        // The first visit's tutorials (Trivia, Arcade) stand over the tab.
        app.settleFrames(1000)
        while (app.allTexts().contains("Next")) app.tap("Next")
        while (app.allTexts().contains("OK")) app.tap("OK")
        return app
    }

    /** Searches the jukebox for [query] from the Music tab's search bar. */
    fun AppDriver.search(query: String) {
        tap("Search for music")
        typeIn(0, query); imeAction(0)
        expect("Songs")
    }

    fun AppDriver.expect(text: String) {
        val shown = waitFrames(text) // the message below tells the state after the wait
        assertTrue("no '$text' in " + allTexts() + " / music screen " + MusicHandler.screen.value + " alert " + MusicHandler.alert.value +
            " calls " + StubBackend.calls.takeLast(8), shown)
    }
}
