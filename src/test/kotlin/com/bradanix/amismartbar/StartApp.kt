package com.bradanix.amismartbar

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import androidx.test.core.app.ApplicationProvider
import com.bradanix.stubs.StubBackend
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README): Robolectric, the host, launches MainActivity with MyApp against the
 * stubs/ servers, lets it settle and writes the screen (target/start/screen.png) and its texts
 * (target/start/screen.txt). It does the host's part: the device has location permission granted and
 * a location set (Boston), Play services' location is the host's ShadowPlayLocation, and on a fresh
 * install it passes onboarding by clicking its arrow button as a user would (-Dstart.onboarding=false
 * leaves onboarding showing). Not a test of its own (no assertion); run with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = [ShadowPlayLocation::class], instrumentedPackages = [ShadowPlayLocation.PLAY_LOCATION])
class StartApp {
    @Test
    fun start() {
        StubBackend.start()
        val context = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 42.3601; longitude = -71.0589; time = System.currentTimeMillis()
        })
        val app = AppDriver(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        if (System.getProperty("start.onboarding", "true").toBoolean() && app.waitForText("Find venues", 6000)) {
            repeat(3) { app.clickButton(); app.settle(1500) }
        }
        app.settle(System.getProperty("start.settle.ms", "8000").toLong())
        val dir = File(System.getProperty("start.dir", "target/start"))
        app.screenshot(File(dir, "screen.png"))
        File(dir, "screen.txt").writeText(app.texts().joinToString("\n") + "\n")
        println(File(dir, "screen.txt").readText())
        println("stand-in calls: " + StubBackend.calls)
    }
}
