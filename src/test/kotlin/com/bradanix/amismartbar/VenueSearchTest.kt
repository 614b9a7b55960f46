package com.bradanix.amismartbar

import com.bradanix.core_kmm.barlink.util.CoreNavigator
import com.bradanix.core_kmm.barlink.util.ModuleScreen
import com.bradanix.core_kmm.barlink.viewmodel.LocationSearchHandler
import com.bradanix.stubs.StubBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The venue search's Nearby list from the device location, a name no venue has falling back
 * to the geocoded place, a name nothing knows, the empty query, and a venue that can't be
 * used answering with the offline alert instead of a check-in.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = [ShadowPlayLocation::class], instrumentedPackages = [ShadowPlayLocation.PLAY_LOCATION])
class VenueSearchTest {
    @After fun tearDown() { org.koin.core.context.stopKoin() }

    private fun AppDriver.search(query: String) {
        typeInto(0, query)
        val before = StubBackend.calls.size
        imeAction(0)
        settle(PATIENCE) { LocationSearchHandler.isLoading.value == com.bradanix.core_kmm.shared.ui.LoadingStatus.None && StubBackend.calls.size > before }
        drawFrames()
    }

    @Test
    fun nearbyNameFallbackEmptyQueryAndOfflineVenue() {
        hostReady()
        val app = AppDriver(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        assertTrue(app.waitForText("Find venues"))
        app.passOnboarding()

        // Nearby: the onboarding location step searched around the device (downtown Boston)
        assertTrue(app.waitDrawn("Blue Moon Tavern"))
        assertTrue(app.texts().containsAll(listOf("Choose a venue", "Rusty Anchor Pub", "Closed Down Bar", "2.8mi")))

        // a name no venue has is geocoded and the venues around that place are listed
        app.search("Springfield")
        assertTrue(app.waitDrawn("980.1mi"))
        assertEquals("Springfield, IL, USA", LocationSearchHandler.query.value)
        assertEquals(listOf("Blue Moon Tavern", "Closed Down Bar", "Rusty Anchor Pub"), LocationSearchHandler.search.value.map { it.name })
        assertTrue(StubBackend.calls.contains("GET /maps/api/geocode/json"))

        // a name neither a venue nor a place has: nothing found
        StubBackend.calls.clear()
        app.search("Atlantis")
        assertTrue(app.waitDrawn("No venues found."))
        assertEquals(listOf("POST /mobileserver/mobile/location/search", "GET /maps/api/geocode/json"), StubBackend.calls.toList())

        // the empty query lists the venues near the device again
        app.search("")
        assertTrue(app.waitDrawn("2.8mi"))
        assertEquals(3, LocationSearchHandler.search.value.size)

        // a venue that can't be used shows the offline alert and checks nowhere in
        StubBackend.calls.clear()
        app.click("Closed Down Bar")
        assertTrue(app.waitDrawn("This venue is offline right now."))
        assertTrue(app.allTexts().contains("Venue offline"))
        assertFalse(StubBackend.calls.any { it.endsWith("location/checkIn") })
        assertEquals(ModuleScreen.LocationSearch, CoreNavigator.screen.value)
    }
}
