package com.bradanix.amismartbar

import android.content.Intent
import android.net.Uri
import com.bradanix.core_kmm.barlink.util.CoreNavigator
import com.bradanix.core_kmm.barlink.util.DynamicModuleScreen
import com.bradanix.core_kmm.barlink.viewmodel.LoginHandler
import com.bradanix.core_kmm.barlink.viewmodel.LoginScreen
import com.bradanix.stubs.StubBackend
import com.google.firebase.inappmessaging.FirebaseInAppMessaging
import com.google.firebase.inappmessaging.model.Action
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Links and in-app messages: a link to an account page opened on a fresh install waits out
 * onboarding and then, signed out, asks for login; an unknown link changes nothing; an in-app
 * message's venue link checks in there and an outside link goes to the browser; a link without a
 * query (the page in its path) opens its page too.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = [ShadowPlayLocation::class], instrumentedPackages = [ShadowPlayLocation.PLAY_LOCATION])
class DeepLinkTest {
    /**
     * Stops the global Koin context, so a later test's app start can start it again.
     */
    @After fun tearDown() { org.koin.core.context.stopKoin() }

    @Test
    fun linksOpenTheirScreensAndUnknownLinksNothing() {
        val context = hostReady()
        // setClass sends the link straight to MainActivity without intent resolution; the page is
        // named by the action query parameter.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://amismartbar.example/open?action=GoToAccount")).setClass(context, MainActivity::class.java)
        val controller = Robolectric.buildActivity(MainActivity::class.java, link).setup()
        val app = AppDriver(controller.get())
        assertTrue(app.waitForText("Find venues"))
        app.passOnboarding(2)
        assertTrue(app.waitDrawn("Create account"))
        assertEquals(DynamicModuleScreen.Login, CoreNavigator.goToDynamicModule.value)
        assertTrue(LoginHandler.screen.value is LoginScreen.Required)
        assertTrue(app.allTexts().containsAll(listOf("Log in", "Create account")))

        // This snapshot is taken before the unknown action, so any screen change that action
        // causes shows up as a difference.
        val before = app.allTexts()
        controller.newIntent(Intent(context, MainActivity::class.java).putExtra("action", "GoToNowhere"))
        // Uses a fixed wait because an ignored link leaves no state change to poll for; drawFrames
        // then redraws before the texts are compared.
        app.settle(1000); app.drawFrames()
        assertEquals(before, app.allTexts())

        FirebaseInAppMessaging.getInstance().clickMessage(Action("https://amismartbar.example/open?action=GoToLocation&locationId=101"))
        assertTrue(app.waitDrawn("Search for music"))
        assertTrue(StubBackend.calls.any { it.endsWith("/location/checkIn") })

        FirebaseInAppMessaging.getInstance().clickMessage(Action("https://www.example.com/promo"))
        // Robolectric records the browser intent on the activity instead of starting a browser, so
        // it is read back from there.
        val browser = shadowOf(controller.get()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://www.example.com/promo", browser.dataString)

        // The same page as the first link, but named in the path, is sent to the already running
        // activity as a new intent.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://amismartbar.example/GoToAccount")).setClass(context, MainActivity::class.java))
        app.settle(PATIENCE) { CoreNavigator.goToDynamicModule.value == DynamicModuleScreen.Login }
        assertEquals(DynamicModuleScreen.Login, CoreNavigator.goToDynamicModule.value)
        assertTrue(LoginHandler.screen.value is LoginScreen.Required)
    }
}
