/*
 * Launches MainActivity on a fresh Robolectric device, passes onboarding through AppDriver, and
 * checks the nearby venues shown and that the app called both the version check and the location
 * search on StubBackend.
 */
package com.bradanix.amismartbar

import com.bradanix.stubs.StubBackend
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** A fresh install starts, shows onboarding, and ends on the venue search with the stand-in's nearby venues. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = [ShadowPlayLocation::class], instrumentedPackages = [ShadowPlayLocation.PLAY_LOCATION])
class StartTest {
    /**
     * Koin is stopped after the test so a later app start can start it again.
     */
    @After fun tearDown() { org.koin.core.context.stopKoin() }

    @Test
    fun freshInstallReachesVenueSearchWithNearbyVenues() {
        hostReady()
        val app = AppDriver(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        // Onboarding must be showing before passOnboarding taps through it; waitDrawn then needs
        // the first venue actually drawn.
        assertTrue(app.waitForText("Find venues"))
        app.passOnboarding()
        assertTrue(app.waitDrawn("Rusty Anchor Pub"))
        assertTrue(app.texts().containsAll(listOf("Nearby", "Blue Moon Tavern", "Closed Down Bar")))
        // Any call whose path contains /version/check/ satisfies this, whatever follows it.
        assertTrue(StubBackend.calls.any { it.endsWith("/version/check/.0") || it.contains("/version/check/") })
        assertTrue(StubBackend.calls.any { it.endsWith("/location/search") })
    }
}
