/*
 * Drives one MainActivity through the secret options with AppDriver and checks each effect against
 * StubBackend, the core handlers and the stored settings. The steps share one app and must run in
 * order: onboarding and sign-in, the Force Onboarding toggle, Set Funds refused and then allowed,
 * the log export, and last the environment switch.
 */
package com.bradanix.amismartbar

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.util.Log
import androidx.core.content.FileProvider
import java.io.FileOutputStream
import java.io.PrintStream
import com.bradanix.core_kmm.CoreRes
import com.bradanix.core_kmm.shared.util.Currency
import com.bradanix.core_kmm.barlink.data.CustomAlert
import com.bradanix.core_kmm.barlink.data.Wallet
import com.bradanix.core_kmm.barlink.repository.BackendManager
import com.bradanix.core_kmm.barlink.util.AppConfig
import com.bradanix.core_kmm.barlink.util.BarLinkEnvironment
import com.bradanix.core_kmm.barlink.viewmodel.CheckedInHandler
import com.bradanix.core_kmm.barlink.viewmodel.LoginHandler
import com.bradanix.core_kmm.shared.service.ApiClientImpl
import com.bradanix.stubs.StubBackend
import dev.icerock.moko.resources.desc.desc
import com.bradanix.core_kmm.barlink.storage.getSecretSettings
import com.bradanix.core_kmm.shared.util.BaseDataStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLog
import org.robolectric.annotation.GraphicsMode

/**
 * The secret code typed in the venue search opens the secret options; Force Onboarding is stored
 * (read at the next start to show onboarding); "Set Funds" refused by the server raises the error alert and
 * leaves the wallet as it was, allowed it sets the balance; the export hands the logs on as a content:// share;
 * switching the environment moves the app to that server.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = [ShadowPlayLocation::class], instrumentedPackages = [ShadowPlayLocation.PLAY_LOCATION])
class SecretOptionsTest {
    /**
     * Koin's global context is stopped after each test, because the next test's app start would
     * otherwise find one already running.
     */
    @After fun tearDown() { org.koin.core.context.stopKoin() }

    @Test
    fun secretOptionsForceOnboardingSetFundsExportAndEnvironment() {
        val context = hostReady()
        // Robolectric's Log output is written to the file named by LOGCAT_BUFFER; the export check
        // below looks for a marker logged after this point.
        ShadowLog.stream = PrintStream(FileOutputStream(System.getenv("LOGCAT_BUFFER")), true) // the device log logcat reads
        val app = AppDriver(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        assertTrue(app.waitForText("Find venues"))
        app.passOnboarding()
        assertTrue(app.waitDrawn("Rusty Anchor Pub"))
        app.signIn()
        // The text is typed exactly as shown, trailing space included, and the IME action submits
        // it as a venue search.
        app.typeInto(0, "Secret Settings ")
        app.imeAction(0)
        assertTrue(app.waitDrawn("Current Environment: AMI_Prod"))
        assertFalse(BackendManager.secretSettings.forceOnboarding)
        // The check covers both the in-memory settings and what getSecretSettings reads back from
        // BaseDataStore, which is the value a later start would see.
        app.clickToggle(1)
        assertTrue(BackendManager.secretSettings.forceOnboarding)
        assertTrue(get<BaseDataStore>(BaseDataStore::class.java).getSecretSettings().forceOnboarding)

        // The typed 25 becomes a balance of 2500 once allowed, so the amount is stored at 100
        // units per typed unit.
        app.typeIn(1, "25")
        app.click("Set Funds", -1)
        // Waits for the alert; the asserts then require that the call was made, that the generic
        // error text is shown, and that neither the server record nor the user's wallet moved from
        // 0.
        app.settle(PATIENCE) { CheckedInHandler.alert.value != null }
        assertTrue(calls().contains("user/setPlayerWalletBalance"))
        assertEquals(CoreRes.strings.errorMessageGeneric.desc(), (CheckedInHandler.alert.value as CustomAlert.Default).message)
        assertEquals(0, StubBackend.users.first().balance)
        assertEquals(listOf(Wallet(Currency.USD, 0)), LoginHandler.user.value?.wallets)
        // The same click is repeated with the server now accepting, and the wait is on the wallet
        // reaching 2500.
        StubBackend.setFundsAllowed = true
        app.click("Set Funds", -1)
        app.settle(PATIENCE) { LoginHandler.user.value?.wallets?.firstOrNull()?.balance == 2500 }
        assertEquals(2500, StubBackend.users.first().balance)
        assertEquals(listOf(Wallet(Currency.USD, 2500)), LoginHandler.user.value?.wallets)

        Log.i("SecretOptionsTest", "export marker")
        app.click("Export Logs", -1)
        // The export starts a chooser whose EXTRA_INTENT holds the ACTION_SEND share; its
        // EXTRA_STREAM is the logs file's content URI.
        val share = shadowOf(app.activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        val logs = share.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("content://com.bradanix.amismartbar.fileprovider/cache/logs.txt", logs.toString())
        // Robolectric registers no provider by itself; it is built from the resolved provider
        // info, fetched with GET_META_DATA so FileProvider can read its paths, before the URI can
        // be opened.
        Robolectric.buildContentProvider(FileProvider::class.java).create(context.packageManager.resolveContentProvider(logs.authority!!, PackageManager.GET_META_DATA)!!)
        assertTrue(context.contentResolver.openInputStream(logs)!!.reader().readText().contains("I/SecretOptionsTest: export marker"))

        ShadowChoreographer.setPaused(true) // the open menu animates on every frame (see AppDriver.settleFrames)
        // The first tap opens the environment menu through its current value; the second picks
        // AMI_Qa.
        app.tap("AMI_Prod", -1)
        app.tap("AMI_Qa", -1)
        assertTrue(app.waitFrames("Current Environment: AMI_Qa"))
        // The switch must reach both AppConfig and ApiClientImpl.baseUrl, so requests after it go
        // to the Qa URL.
        assertEquals(BarLinkEnvironment.AMI_Qa, AppConfig.currEnv)
        assertEquals(BarLinkEnvironment.AMI_Qa.url, ApiClientImpl.baseUrl)
    }
}
