package com.bradanix.amismartbar

import com.bradanix.stubs.StubBackend
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README): Robolectric, the host, launches MainActivity with MyApp against the
 * stubs/ servers, lets it settle and writes the screen (target/start/screen.png) and its texts, open
 * dialogs' included (target/start/screen.txt). It does the host's part (hostReady: permissions granted, a device location
 * set, read through ShadowPlayLocation as Play services would, Firebase's provider started), and on a
 * fresh install it passes onboarding by clicking its arrow button as a user would (-Dstart.onboarding=false
 * leaves onboarding showing). Not a test of its own (no assertion); run with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = [ShadowPlayLocation::class], instrumentedPackages = [ShadowPlayLocation.PLAY_LOCATION])
class StartApp {
    @Test
    fun start() {
        hostReady()
        val app = AppDriver(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        if (System.getProperty("start.onboarding", "true").toBoolean() && app.waitForText("Find venues")) {
            app.passOnboarding()
        }
        app.settle(System.getProperty("start.settle.ms", "8000").toLong())
        val dir = File(System.getProperty("start.dir", "target/start"))
        app.screenshot(File(dir, "screen.png"))
        File(dir, "screen.txt").writeText(app.allTexts().joinToString("\n") + "\n")
        println(File(dir, "screen.txt").readText())
        println("stand-in calls: " + StubBackend.calls)
    }
}
