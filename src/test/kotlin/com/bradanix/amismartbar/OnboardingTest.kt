/*
 * Starts a fresh install from an ACTION_VIEW referral link and walks through two onboarding steps
 * to the refer-a-friend screen. ConfigRepo's promoData is checked while that screen shows, and its
 * button is expected to lead to the sign-up screen.
 */
package com.bradanix.amismartbar

import android.content.Intent
import android.net.Uri
import com.bradanix.core_kmm.barlink.repository.ConfigRepo
import com.bradanix.core_kmm.barlink.util.NavAction
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * A fresh install opened from a refer-a-friend link goes through onboarding's location and
 * notification steps to the referral screen (the pending promo is kept), whose button leads to sign-up.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = [ShadowPlayLocation::class], instrumentedPackages = [ShadowPlayLocation.PLAY_LOCATION])
class OnboardingTest {
    @After fun tearDown() { org.koin.core.context.stopKoin() }

    @Test
    fun referralLinkOnFreshInstallLeadsThroughOnboardingToReferralScreen() {
        val context = hostReady()
        // setClass points the intent at MainActivity directly, so no intent resolution is
        // involved.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://amismartbar.example/join?referralCode=REF500")).setClass(context, MainActivity::class.java)
        val app = AppDriver(Robolectric.buildActivity(MainActivity::class.java, link).setup().get())
        assertTrue(app.waitForText("Find venues"))
        app.passOnboarding(2)
        assertTrue(app.waitForText("Refer a friend"))
        // Only the start of the text is matched, since the rest of the line is not checked.
        assertTrue(app.texts().any { it.startsWith("Get $5.00 for every friend") })
        // REF500 is kept as pending promo data through onboarding.
        assertEquals(NavAction.GoToRAFLink("REF500"), get<ConfigRepo>(ConfigRepo::class.java).promoData)
        app.clickButton()
        assertTrue(app.waitDrawn("Create"))
        // Prints the texts shown after the referral button, for reading in the test output.
        println("AFTER RAF " + app.allTexts())
    }
}
