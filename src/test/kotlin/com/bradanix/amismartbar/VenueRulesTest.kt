package com.bradanix.amismartbar

import android.os.Looper
import com.bradanix.core_kmm.barlink.data.LocationSource
import com.bradanix.core_kmm.barlink.data.user.LoginCred
import com.bradanix.core_kmm.barlink.repository.LocationRepo
import com.bradanix.core_kmm.barlink.repository.LoginRepo
import com.bradanix.core_kmm.shared.model.LatLng
import com.bradanix.core_kmm.shared.service.BaseError
import com.bradanix.core_kmm.shared.util.BaseFailure
import com.bradanix.stubs.StubBackend
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent.get
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The venue repository's rules that venue search and check-in rest on, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class VenueRulesTest {
    @After fun tearDown() { org.koin.core.context.stopKoin() }

    private val repo get() = get<LocationRepo>(LocationRepo::class.java)
    private fun venueCalls() = StubBackend.calls.filter { it.contains("/location/") }.map { it.substringAfterLast("/") }
    private fun waitFor(until: () -> Boolean) {
        val end = System.currentTimeMillis() + PATIENCE
        while (!until() && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
    }

    @Test
    fun searchNeedsANameOrAPositionAndOnlineOnlyDropsClosedVenues() = runBlocking {
        StubBackend.start(); StubBackend.reset()
        // no device position (no permission): a name still searches, an empty name can't and clears the list
        repo.loadSearch("Rusty", null, false)
        assertEquals(listOf(101), repo.search.value.map { it.id })
        assertEquals(BaseFailure(BaseError.InvalidRequest), repo.loadSearch("", null, false))
        assertTrue(repo.search.value.isEmpty())
        assertEquals(listOf("search"), venueCalls())
        // around a position, "online only" (secret setting) leaves out the venue that can't be used
        repo.loadSearch("", LatLng(42.3601, -71.0589), true)
        assertEquals(listOf(101, 102), repo.search.value.map { it.id }.sorted())
    }

    @Test
    fun checkInOutRulesAndPredictions() = runBlocking {
        StubBackend.start(); StubBackend.reset()
        // leaving when not checked in sends nothing; an unknown venue fails without loading details
        assertEquals(BaseFailure(BaseError.InvalidRequest), repo.checkOut())
        assertEquals(BaseFailure(BaseError.ResultError(24)), repo.checkIn(999, LocationSource.SEARCH))
        assertEquals(listOf("checkIn"), venueCalls())
        assertNull(repo.location.value)

        // signed in: two check-ins make both recent, and the switch-venue predictions list recent venues first
        get<LoginRepo>(LoginRepo::class.java).login(LoginCred.AMI("pat@example.com", "secret1"), false)
        repo.checkIn(102, LocationSource.SEARCH)
        repo.checkIn(101, LocationSource.SEARCH)
        assertEquals(101, repo.location.value?.id)
        waitFor { repo.prediction.value.size == 2 }
        assertEquals(listOf(101, 102), repo.prediction.value.map { it.id })
        assertEquals(listOf(101, 102), repo.recent.value.map { it.id })

        // leaving clears the venue here and on the server
        StubBackend.calls.clear()
        repo.checkOut()
        assertEquals(listOf("checkOut"), venueCalls().filter { it.startsWith("check") })
        assertNull(repo.location.value)
        assertNull(StubBackend.users.first { it.playerId == 500 }.checkedIn)
    }
}
