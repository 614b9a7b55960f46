package com.bradanix.amismartbar

import com.bradanix.amismartbar.util.data.FirebaseEventReporter
import com.bradanix.core_kmm.barlink.data.user.User
import com.bradanix.core_kmm.barlink.initializeCoreKMM
import com.bradanix.core_kmm.barlink.repository.BackendManager
import com.bradanix.core_kmm.barlink.storage.setUser
import com.bradanix.core_kmm.shared.model.Region
import com.bradanix.core_kmm.shared.util.DataStore
import com.bradanix.stubs.StubBackend
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** A later start: an earlier run's signed-in user is stored, so no onboarding and the stand-in's policy screen shows; agreeing moves on. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application::class, qualifiers = "w360dp-h640dp-xhdpi", shadows = [ShadowPlayLocation::class], instrumentedPackages = [ShadowPlayLocation.PLAY_LOCATION])
class LaterStartTest {
    @After fun tearDown() { org.koin.core.context.stopKoin() }

    @Test
    fun signedInLaterStartShowsPolicyThenVenues() {
        val context = hostReady()
        // MyApp.onCreate's two steps; between them (the store needs Koin) the earlier run's state: its version and its signed-in user
        initializeCoreKMM(context)
        DataStore.setLastVersion(DataStore.getVersion())
        val pat = StubBackend.users.first()
        DataStore.setUser(User(pat.playerId, pat.token, pat.username, pat.email))
        BackendManager.configure(Region.US, false, FirebaseEventReporter(context))
        val app = AppDriver(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        assertTrue(app.waitDrawn("Terms and privacy"))
        assertTrue(app.texts().containsAll(listOf("Please read and accept the AMI terms and privacy policy.", "Agree", "Cancel")))
        app.click("Agree")
        assertTrue(app.waitDrawn("Rusty Anchor Pub"))
        assertFalse(app.allTexts().contains("Terms and privacy"))
    }
}
