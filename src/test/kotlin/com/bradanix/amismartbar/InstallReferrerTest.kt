/*
 * Checks that an install referrer carrying an EOS promo link is picked up on the first start, held
 * while onboarding runs, and shown as onboarding's last step. The referrer is seeded through
 * PlayStoreReferrerService before MainActivity is built. The test then reads the shared state in
 * CoreNavigator, OnboardingHandler, ConfigRepo and BaseDataStore (the last two fetched from Koin)
 * to see where the link went. Koin is stopped after the test so that the next test can start it
 * again.
 */
package com.bradanix.amismartbar

import com.bradanix.core_kmm.barlink.repository.ConfigRepo
import com.bradanix.core_kmm.barlink.util.CoreNavigator
import com.bradanix.core_kmm.barlink.util.DynamicModuleScreen
import com.bradanix.core_kmm.barlink.util.NavAction
import com.bradanix.core_kmm.barlink.viewmodel.OnboardingHandler
import com.bradanix.core_kmm.barlink.viewmodel.OnboardingScreen
import com.bradanix.core_kmm.shared.util.BaseDataStore
import com.bradanix.core_kmm.shared.util.isFirstInstall
import com.bradanix.stubs.PlayStoreReferrerService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Store referrer: an app installed from a store link whose referrer carries a promo (EOS)
 * link reads it from the store on the first start; the link waits out onboarding, whose last step
 * is then the promo screen, and the referrer is not read again.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = [ShadowPlayLocation::class], instrumentedPackages = [ShadowPlayLocation.PLAY_LOCATION])
class InstallReferrerTest {
    /**
     * stopKoin runs even when an assertion fails, so a leftover Koin context never reaches the
     * next test.
     */
    @After fun tearDown() { org.koin.core.context.stopKoin() }

    @Test
    fun storeReferrerPromoLinkShowsAfterOnboarding() {
        val context = hostReady()
        // The referrer has to be in place before the activity is built, because the first start
        // reads it. utm_content is a percent-encoded link whose promoCode, EOS25, is the value
        // promoData is later expected to hold.
        PlayStoreReferrerService.install(context, "utm_source=promo&utm_content=https%3A%2F%2Famismartbar.example%2Feos%3FpromoCode%3DEOS25")
        val app = AppDriver(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        assertTrue(app.waitForText("Find venues"))
        // linkData is not set at once, so the test waits until it is non-null or PATIENCE runs
        // out.
        app.settle(PATIENCE) { CoreNavigator.linkData != null }
        assertEquals(DynamicModuleScreen.Onboarding, CoreNavigator.goToDynamicModule.value)
        assertTrue(OnboardingHandler.screen.value is OnboardingScreen.OnboardingLocationScreen)
        assertEquals(NavAction.GoToEOSLink("EOS25"), get<ConfigRepo>(ConfigRepo::class.java).promoData)
        // The first-install flag is already false after this first start, even though onboarding
        // has not finished.
        assertFalse(get<BaseDataStore>(BaseDataStore::class.java).isFirstInstall)
        // Two onboarding steps past the location screen asserted above bring up the promo step,
        // whose text is All set.
        app.passOnboarding(2)
        assertTrue(app.waitForText("All set"))
        app.clickButton()
        assertTrue(app.waitDrawn("Create"))
    }
}
