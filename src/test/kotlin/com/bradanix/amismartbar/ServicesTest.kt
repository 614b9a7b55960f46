/*
 * Calls three core services taken from Koin's global context, with no activity, and checks each
 * result against StubBackend: a feature query, a venue search near a fixed point, and two refused
 * logins that must map to different result codes.
 */
package com.bradanix.amismartbar

import com.bradanix.core_kmm.barlink.data.user.LoginCred
import com.bradanix.core_kmm.barlink.service.ConfigService
import com.bradanix.core_kmm.barlink.service.LocationService
import com.bradanix.core_kmm.barlink.service.LoginService
import com.bradanix.core_kmm.barlink.service.ServerResultCode
import com.bradanix.core_kmm.shared.model.LatLng
import com.bradanix.core_kmm.shared.service.BaseError
import com.bradanix.core_kmm.shared.util.BaseFailure
import com.bradanix.core_kmm.shared.util.Success
import com.bradanix.stubs.StubBackend
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.koin.java.KoinJavaComponent.get
import org.robolectric.RobolectricTestRunner

/** The project's own services (MyApiClientImpl from Koin, as MyApp starts it) reach the stand-in by the environment's URL. */
@RunWith(RobolectricTestRunner::class)
class ServicesTest {
    /**
     * StubBackend is started and reset before each test, ahead of any service call.
     */
    @Before fun startStandIn() { StubBackend.start(); StubBackend.reset() }
    @After fun stopCore() { stopKoin() }

    @Test
    fun configSearchAndRefusedLoginReachTheStandIn() = runBlocking {
        val config: ConfigService = get(ConfigService::class.java)
        val feature = config.getFeature(listOf("SONG_QUEUE", "AUTO_RELOAD", "REFER_A_FRIEND", "SUPPORT_ALBUM_SEARCH"))
        // The result's text is the failure message, so a BaseFailure shows its error.
        assertTrue(feature.toString(), feature is Success)

        val venues = get<LocationService>(LocationService::class.java).search("anchor", LatLng(42.36, -71.06), 1, 40)
        assertEquals(listOf("Rusty Anchor Pub"), (venues as Success).data.map { it.name })
        // Asserts the search went out as a POST on the mobileserver path; the recorded calls are
        // printed on failure.
        assertTrue(StubBackend.calls.toString(), "POST /mobileserver/mobile/location/search" in StubBackend.calls)

        // A known email with a wrong password and an unknown email must give distinct ResultError
        // ids inside the BaseFailure.
        val refused = get<LoginService>(LoginService::class.java).login(LoginCred.AMI("pat@example.com", "wrong"))
        assertEquals(BaseError.ResultError(ServerResultCode.INCORRECT_PASSWORD.id), (refused as BaseFailure<*>).error)
        val unknown = get<LoginService>(LoginService::class.java).login(LoginCred.AMI("nobody@example.com", "x"))
        assertEquals(BaseError.ResultError(ServerResultCode.UNKNOWN_EMAIL.id), (unknown as BaseFailure<*>).error)
    }
}
