package com.bradanix.amismartbar

import com.bradanix.stubs.StubBackend
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The version gate at the start: an app below the backend's minimum version is held at the start by the update alert. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = [ShadowPlayLocation::class], instrumentedPackages = [ShadowPlayLocation.PLAY_LOCATION])
class VersionGateTest {
    /**
     * Koin is stopped after each test because a global Koin context left running makes the next
     * test's startKoin fail.
     */
    @After fun tearDown() { org.koin.core.context.stopKoin() }

    @Test
    fun belowTheMinimumVersionTheStartForcesAnUpdate() {
        // The seed gets one more key and keeps every entry it already had.
        hostReady { StubBackend.seed = JsonObject(StubBackend.seed + ("minimumVersion" to JsonPrimitive("1.1"))) }
        val app = AppDriver(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        assertTrue(app.waitForText("Find venues"))
        app.passOnboarding()
        assertTrue(app.waitForAny("This version is no longer supported. Please update to continue."))
    }
}
