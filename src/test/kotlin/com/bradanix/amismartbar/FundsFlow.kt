package com.bradanix.amismartbar

import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import com.bradanix.stubs.billing.PaymentDropInStandIn
import com.bradanix.core_kmm.barlink.data.user.LoginCred
import com.bradanix.core_kmm.barlink.util.CoreNavigator
import com.bradanix.core_kmm.barlink.util.NavAction
import com.bradanix.core_kmm.barlink.viewmodel.CheckedInHandler
import com.bradanix.core_kmm.barlink.viewmodel.FundsHandler
import com.bradanix.core_kmm.barlink.viewmodel.LoginHandler
import com.bradanix.stubs.StubBackend
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric

/** Shared steps of the funds, auto-reload and arcade tests. */
object FundsFlow {
    val pat get() = StubBackend.users.first { it.playerId == 500 }

    /** Payment calls the stand-in saw (init or execute). */
    fun paymentCalls() = StubBackend.calls.count { "transaction/payment/" in it && "fundingLevels" !in it }

    /** Starts the app, signs pat in and opens the Funds tab at venue 101; [before] edits the stand-in's state first. */
    fun openFunds(before: () -> Unit = {}): AppDriver {
        StubBackend.start(); StubBackend.reset(); PaymentDropInStandIn.result = null
        before()
        // Infinite animations (loading spinners) would keep Robolectric's looper busy for ever.
        val ctx = ApplicationProvider.getApplicationContext<android.app.Application>()
        Settings.Global.putFloat(ctx.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        val app = AppDriver(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        app.waitForText("Find venues") // the start has settled on onboarding, which would cover an earlier navigation
        LoginHandler.login(LoginCred.AMI("pat@example.com", "secret1"))
        app.settle(PATIENCE) { LoginHandler.user.value != null }
        CoreNavigator.navigate(NavAction.GoToFunds(101))
        app.expect("Select payment method")
        // The first-visit tab tutorials lock the other tabs until read through.
        repeat(3) {
            if (CheckedInHandler.tutorialList.value.isNotEmpty()) app.click(if ("Next" in app.allTexts()) "Next" else "OK", -1)
        }
        assertTrue(CheckedInHandler.tutorialList.value.isEmpty())
        return app
    }

    /** The buyer picks a card in the drop-in (the test's own setting of the drop-in stand-in), described by its last four digits. */
    fun pickCard(app: AppDriver, button: String = "Select payment method", brand: String = "Visa", last4: String = "1111") {
        PaymentDropInStandIn.result = PaymentDropInStandIn.PickedMethod(brand, last4, "nonce-$last4", "device-data")
        app.click(button, -1)
        app.settle(1000); app.drawFrames()
    }

    fun AppDriver.expect(text: String) {
        val shown = waitDrawn(text) // the message below tells the state after the wait
        assertTrue("no '$text' in " + allTexts() + " / funds screen " + FundsHandler.screen.value + " calls " + StubBackend.calls.takeLast(8), shown)
    }
}
