/*
 * Drives one signed-in session through the account overlay under Robolectric, checking that each
 * page both shows the expected content and reaches the stub backend. Toggling a setting must write
 * the opt-in, and reopening must read it back. Refer a friend must fetch the referral data and a
 * QR code that decodes to the referral link. The legal and help entries must load their configured
 * URLs in a WebView.
 */
package com.bradanix.amismartbar

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.bradanix.core_kmm.barlink.util.AppConfig
import com.bradanix.core_kmm.barlink.viewmodel.AccountHandler
import com.bradanix.stubs.StubBackend
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Notification settings, refer a friend, help / terms / privacy pages. */
@RunWith(RobolectricTestRunner::class)
class AccountPagesTest {
    /**
     * Stops Koin after each test, so the next test's launch can start dependency injection again.
     */
    @After fun tearDown() = org.koin.core.context.stopKoin()

    /**
     * Walks the view tree one level per sequence step until a level has no children, then returns
     * the last URL Robolectric recorded for the first WebView, or null if none is found.
     */
    private fun AppDriver.webUrl() = generateSequence(listOf<View>(activity.window.decorView)) { l -> l.flatMap { (it as? ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) } ?: emptyList() }.ifEmpty { null } }
        .flatten().filterIsInstance<WebView>().firstOrNull()?.let { shadowOf(it).lastLoadedUrl }

    @Test
    fun settingsReferralAndWebPages() {
        val app = launchApp()
        app.signIn()
        app.openAccount()
        app.click("Settings", -1)
        assertTrue(app.waitForAny("Promotions"))
        // Index 2 is the third toggle; the wait ends once the stub's record for player 500 shows
        // PROMOTIONS off.
        app.clickToggle(2)
        app.settle(PATIENCE) { StubBackend.users.first { it.playerId == 500 }.optIns["PROMOTIONS"] == false }
        assertEquals(false, StubBackend.users.first { it.playerId == 500 }.optIns["PROMOTIONS"])
        AccountHandler.onBackClick(); app.settle(500)
        app.click("Settings", -1)
        // Reopening Settings re-reads the state: the first two toggles stay on and only the third
        // is off.
        app.settle(PATIENCE) { app.toggleStates() == listOf(true, true, false) }
        assertEquals(listOf(true, true, false), app.toggleStates())
        AccountHandler.onBackClick(); app.settle(500)

        app.click("Refer a friend", -1)
        // Waits for the QR image, which arrives after the referral calls listed below.
        app.settle(PATIENCE) { AccountHandler.referralQRCode.value.isNotEmpty() }
        assertTrue(AccountHandler.referralUrl.value.endsWith("?referralCode=REF500"))
        assertTrue(calls().containsAll(listOf("user/refer/status", "user/refer/valid", "user/refer/get", "barcode/QRcode")))
        // the code a phone's reader scans is the referral link
        val qr = javax.imageio.ImageIO.read(java.util.Base64.getDecoder().decode(AccountHandler.referralQRCode.value).inputStream())
        // getRGB returns packed ARGB ints row by row, and RGBLuminanceSource reduces them to the
        // luminance ZXing decodes.
        val pixels = RGBLuminanceSource(qr.width, qr.height, qr.getRGB(0, 0, qr.width, qr.height, null, 0, qr.width))
        assertEquals(AccountHandler.referralUrl.value, QRCodeReader().decode(BinaryBitmap(HybridBinarizer(pixels))).text)
        AccountHandler.onBackClick(); app.settle(500)

        // Each legal entry opens a WebView whose loaded URL must equal its AppConfig value; going
        // back between entries returns to the account list.
        for ((entry, url) in listOf("Terms and conditions" to AppConfig.terms, "Privacy" to AppConfig.privacyPolicy)) {
            app.click(entry, -1)
            assertEquals(url, app.webUrl())
            AccountHandler.onBackClick(); app.settle(500)
        }
        // The Help entry is found by its prefix, because its full label may carry more text.
        app.click(app.allTexts().first { it.startsWith("Help") }, -1)
        assertEquals(AppConfig.help, app.webUrl())
    }
}
