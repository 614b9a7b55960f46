package com.bradanix.amismartbar

import com.bradanix.core_kmm.barlink.repository.BackendManager
import com.bradanix.core_kmm.barlink.storage.getSecretSettings
import com.bradanix.core_kmm.shared.util.BaseDataStore
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Job 24: the secret code typed in the venue search opens the secret options; Force Onboarding is stored (read at the next start to show onboarding). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = [ShadowPlayLocation::class], instrumentedPackages = [ShadowPlayLocation.PLAY_LOCATION])
class SecretOptionsTest {
    @After fun tearDown() { org.koin.core.context.stopKoin() }

    @Test
    fun secretCodeOpensOptionsAndForceOnboardingSticks() {
        hostReady()
        val app = AppDriver(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        assertTrue(app.waitForText("Find venues"))
        app.passOnboarding()
        assertTrue(app.waitDrawn("Rusty Anchor Pub"))
        app.typeInto(0, "Secret Settings ")
        app.imeAction(0)
        assertTrue(app.waitDrawn("Current Environment: AMI_Prod"))
        assertFalse(BackendManager.secretSettings.forceOnboarding)
        app.clickToggle(1)
        assertTrue(BackendManager.secretSettings.forceOnboarding)
        assertTrue(get<BaseDataStore>(BaseDataStore::class.java).getSecretSettings().forceOnboarding)
    }
}
