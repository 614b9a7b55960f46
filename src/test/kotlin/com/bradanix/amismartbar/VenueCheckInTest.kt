package com.bradanix.amismartbar

import com.bradanix.core_kmm.barlink.repository.LocationRepo
import com.bradanix.core_kmm.barlink.util.CoreNavigator
import com.bradanix.core_kmm.barlink.util.ModuleScreen
import com.bradanix.core_kmm.barlink.viewmodel.CheckedInHandler
import com.bradanix.core_kmm.barlink.viewmodel.Tab
import com.bradanix.stubs.StubBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Tapping a venue checks in and opens the checked-in app with the tabs its devices give,
 * the switch-venue sheet moves to another venue, and "View more" leaves (checks out) back to search.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = [ShadowPlayLocation::class], instrumentedPackages = [ShadowPlayLocation.PLAY_LOCATION])
class VenueCheckInTest {
    @After fun tearDown() { org.koin.core.context.stopKoin() }

    private fun venueCalls() = StubBackend.calls.filter { it.contains("/location/") }.map { it.substringAfterLast("/") }

    @Test
    fun checkInSwitchVenueAndLeave() {
        hostReady()
        val app = AppDriver(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        assertTrue(app.waitForText("Find venues"))
        app.passOnboarding()
        assertTrue(app.waitDrawn("Rusty Anchor Pub"))

        // tap the venue: check in, then its details, then the checked-in app with its devices' tabs
        StubBackend.calls.clear()
        app.click("Rusty Anchor Pub")
        app.settle(PATIENCE) { CheckedInHandler.availableTabs.value.isNotEmpty() }
        assertTrue(app.waitDrawn("Funds"))
        assertEquals(ModuleScreen.CheckedIn, CoreNavigator.screen.value)
        assertEquals(listOf(Tab.Music, Tab.Trivia, Tab.Arcade, Tab.Funds), CheckedInHandler.availableTabs.value)
        assertTrue(app.texts().containsAll(listOf("Music", "Trivia", "Arcade", "Funds")))
        assertEquals(listOf("checkIn", "details"), venueCalls().take(2))

        // the nav-bar title opens the switch-venue sheet; another venue there checks in there
        while (app.allTexts().contains("Next")) app.click("Next", -1)
        app.click("Rusty Anchor Pub", 0)
        assertTrue(app.waitDrawn("View more"))
        StubBackend.calls.clear()
        app.click("Blue Moon Tavern", -1)
        app.settle(PATIENCE) { CheckedInHandler.location.value?.id == 102 && CheckedInHandler.availableTabs.value == listOf(Tab.Music, Tab.Funds) }
        assertEquals(listOf(Tab.Music, Tab.Funds), CheckedInHandler.availableTabs.value)
        assertEquals(listOf("checkIn", "details"), venueCalls().take(2))

        // "View more" leaves the venue: checked out, back on the venue search
        app.drawFrames()
        app.click("Blue Moon Tavern", 0)
        assertTrue(app.waitDrawn("View more"))
        StubBackend.calls.clear()
        app.click("View more", -1)
        app.settle(PATIENCE) { venueCalls().contains("checkOut") && CoreNavigator.screen.value == ModuleScreen.LocationSearch }
        assertEquals(ModuleScreen.LocationSearch, CoreNavigator.screen.value)
        assertTrue(venueCalls().contains("checkOut"))
        assertNull(get<LocationRepo>(LocationRepo::class.java).location.value)
        assertTrue(app.waitDrawn("Closed Down Bar"))
    }
}
