/*
 * Tests that the FCM token reaches StubBackend once a user signs in, and that pushes are shown and
 * reported. The token is given to the service before any sign-in. The login runs on an IO
 * coroutine while waitFor drives the main looper. A push with a title is posted and marked
 * DISPLAYED. One with only an id is neither posted nor reported.
 */
package com.bradanix.amismartbar

import android.app.NotificationManager
import com.bradanix.amismartbar.util.notifications.FirebaseMessagingServiceImpl
import com.bradanix.core_kmm.barlink.data.user.LoginCred
import com.bradanix.core_kmm.barlink.repository.LoginRepo
import com.bradanix.stubs.StubBackend
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The push token reaches the stand-in once a user is signed in; a push is shown and reported
 * DISPLAYED, one without title or text is not. (Tapping one: NotificationTapTest.)
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = [ShadowPlayLocation::class], instrumentedPackages = [ShadowPlayLocation.PLAY_LOCATION])
class PushTest {
    @After fun tearDown() { org.koin.core.context.stopKoin() }

    /**
     * Polls check until it is true or PATIENCE ms have passed. Each round first runs the main
     * looper's pending work, then sleeps 50 ms so that background threads can move on. The final
     * check() is returned, so a late success still counts.
     */
    private fun waitFor(check: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + PATIENCE
        while (!check() && System.currentTimeMillis() < end) { shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(50) }
        return check()
    }

    @Test
    fun tokenRegistersOnceSignedInAndPushIsShownAndReported() {
        val context = hostReady()
        val service = Robolectric.buildService(FirebaseMessagingServiceImpl::class.java).create().get()
        // The token arrives while no user is signed in. It is expected to reach the server only
        // after the sign-in below.
        service.onNewToken("fcm-token-1")
        val loginRepo = get<LoginRepo>(LoginRepo::class.java)
        // The login is launched off the test thread rather than run blocking, so the test thread
        // stays free to drive the main looper in waitFor.
        CoroutineScope(Dispatchers.IO).launch { loginRepo.login(LoginCred.AMI("pat@example.com", "secret1"), false) }
        assertTrue(waitFor { StubBackend.pushTokens.containsValue("fcm-token-1") })

        service.onMessageReceived(push("77"))
        // This push has an id but no title or text.
        service.onMessageReceived(RemoteMessage.Builder("app@fcm").setData(mapOf("notificationId" to "78")).build())
        val posted = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications
        // Only the push with a title was posted. android.title is Notification.EXTRA_TITLE.
        assertEquals(listOf("Happy hour"), posted.map { it.extras.getString("android.title") })
        assertTrue(waitFor { StubBackend.notificationStatus[77] == "DISPLAYED" })
        // The push without title or text was never reported, so StubBackend has no status for id
        // 78.
        assertEquals(null, StubBackend.notificationStatus[78])
    }

    /**
     * A push that names venue 101, given the id passed in.
     */
    private fun push(id: String) = RemoteMessage.Builder("app@fcm").setData(mapOf(
        "notificationId" to id, "titleText" to "Happy hour", "displayText" to "Two for one at Rusty Anchor Pub",
        "clickAction" to "NavigateToLocationPage", "parms.locationId" to "101",
    )).build()
}
