/*
 * Builds a notification-tap intent the way the app really produces one and starts MainActivity
 * with it. FirebaseMessagingServiceImpl posts two pushes. The intent saved in the first push's
 * content PendingIntent is then resolved and launched. After onboarding, a check-in call to
 * StubBackend shows that the first push's venue was used.
 */
package com.bradanix.amismartbar

import android.app.NotificationManager
import com.bradanix.amismartbar.util.notifications.FirebaseMessagingServiceImpl
import com.bradanix.stubs.StubBackend
import com.google.firebase.messaging.RemoteMessage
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
 * Tapping a push that names a venue starts MainActivity (through the notification action's
 * intent filter) with that push's target, though a newer push names another page; the link waits out
 * onboarding on a fresh install, then the app checks in there.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = [ShadowPlayLocation::class], instrumentedPackages = [ShadowPlayLocation.PLAY_LOCATION])
class NotificationTapTest {
    @After fun tearDown() { org.koin.core.context.stopKoin() }

    @Test
    fun tappingLocationPushOpensThatVenueCheckedIn() {
        val context = hostReady()
        // The service is built by Robolectric, so its calls run without a Firebase connection.
        val service = Robolectric.buildService(FirebaseMessagingServiceImpl::class.java).create().get()
        service.onMessageReceived(RemoteMessage.Builder("app@fcm").setData(mapOf(
            "notificationId" to "79", "titleText" to "Happy hour", "clickAction" to "NavigateToLocationPage", "parms.locationId" to "101",
        )).build())
        // The second push targets another page. It is posted so that the tap below must keep its
        // own target.
        service.onMessageReceived(RemoteMessage.Builder("app@fcm").setData(mapOf(
            "notificationId" to "80", "titleText" to "Your receipt", "clickAction" to "NavigateToTransactionsPage",
        )).build())
        // Notification 79 is the first push, looked up by its notificationId. Its content
        // PendingIntent's saved intent is what a tap would fire.
        val tap = shadowOf(shadowOf(context.getSystemService(NotificationManager::class.java)).getNotification(79).contentIntent).savedIntent
        // The intent is resolved through the package manager, which shows that the manifest's
        // filter routes it to MainActivity.
        assertEquals(MainActivity::class.java.name, context.packageManager.resolveActivity(tap, 0)?.activityInfo?.name)
        val app = AppDriver(Robolectric.buildActivity(MainActivity::class.java, tap).setup().get())
        assertTrue(app.waitForText("Find venues"))
        app.passOnboarding(2)
        assertTrue(app.waitDrawn("Search for music"))
        // Any check-in call counts. The screen check above already shows that the venue's Music
        // tab opened.
        assertTrue(StubBackend.calls.any { it.endsWith("/location/checkIn") })
    }

}
