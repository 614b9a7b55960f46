package com.bradanix.amismartbar

import com.bradanix.core_kmm.barlink.util.CoreNavigator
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
 * The favourite heart. Signed out it asks for login (the login sheet); signed in it marks the
 * venue, which stays marked and listed under Favorites across Recent/Favorites refreshes; removing
 * asks for confirmation first.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = [ShadowPlayLocation::class], instrumentedPackages = [ShadowPlayLocation.PLAY_LOCATION])
class VenueFavoriteTest {
    @After fun tearDown() { org.koin.core.context.stopKoin() }

    private val pat get() = StubBackend.users.first { it.playerId == 500 }

    /** Taps the heart of the row of venue [id] in the list on screen. */
    private fun AppDriver.heart(id: Int, list: List<Int> = LocationSearchHandler.search.value.map { it.id }) {
        val favorites = LocationSearchHandler.search.value.filter { it.isFavorite }.map { it.id }
        val on = id in favorites
        val index = list.filter { (it in favorites) == on }.indexOf(id)
        clickDescription(if (on) "Favorite" else "Not Favorite", index)
        settle(2000)
        drawFrames()
    }

    @Test
    fun heartAsksLoginThenPersistsAndConfirmsRemoval() {
        hostReady()
        val app = AppDriver(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        assertTrue(app.waitForText("Find venues"))
        app.passOnboarding()
        assertTrue(app.waitDrawn("Blue Moon Tavern"))

        // signed out: the heart opens the login sheet and marks nothing
        app.heart(102)
        assertTrue(app.waitDrawn("Log in to see your favorites."))
        assertFalse(StubBackend.calls.any { it.endsWith("favorite/set") })

        // log in from the sheet (biometric login off: its prompt is BiometricLoginTest's)
        app.click("Log in or sign up", -1)
        assertTrue(app.waitDrawn("Create account"))
        app.click("Log in", -1)
        assertTrue(app.waitDrawn("Forgot password?"))
        app.typeIn(-2, "pat@example.com"); app.typeIn(-1, "secret1")
        app.clickToggle(0)
        app.click("Log in", -1)
        app.settle(PATIENCE) { LocationSearchHandler.user.value != null && CoreNavigator.goToDynamicModule.value == null }
        assertEquals(500, LocationSearchHandler.user.value?.playerId)
        assertEquals(null, CoreNavigator.goToDynamicModule.value)

        // signed in: the heart marks the venue on the server and in the lists
        app.settle(PATIENCE) { LocationSearchHandler.isLoading.value == com.bradanix.core_kmm.shared.ui.LoadingStatus.None }
        app.drawFrames()
        app.heart(102)
        app.settle(PATIENCE) { LocationSearchHandler.favorites.value.map { it.id } == listOf(102) }
        assertEquals(setOf(102), pat.favoriteVenues)
        assertEquals(listOf(102), LocationSearchHandler.favorites.value.map { it.id })

        // the mark survives reloading Favorites and Recent and shows under Favorites
        LocationSearchHandler.refreshFavorites(); LocationSearchHandler.refreshRecent()
        app.settle(3000)
        assertEquals(listOf(102), LocationSearchHandler.favorites.value.map { it.id })
        assertTrue(LocationSearchHandler.search.value.first { it.id == 102 }.isFavorite)
        app.click("Favorites")
        app.settle(2000); app.drawFrames()
        assertTrue(app.waitDrawn("400 Main St"))

        // removing asks first: Cancel keeps it, Confirm removes it
        app.heart(102, listOf(102))
        assertTrue(app.waitDrawn("Remove this venue from your favorites?"))
        app.click("Cancel", -1)
        assertEquals(setOf(102), pat.favoriteVenues)
        app.heart(102, listOf(102))
        app.click("Confirm", -1)
        app.settle(PATIENCE) { LocationSearchHandler.favorites.value.isEmpty() }
        assertTrue(pat.favoriteVenues.isEmpty())
        assertTrue(app.waitDrawn("No favorite venues yet."))
    }
}
