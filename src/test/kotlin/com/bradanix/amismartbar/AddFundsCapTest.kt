/*
 * Checks two refusals on the funds tab, each of which must be shown before any payment call: an
 * unvalidated e-mail address, then a top-up that would pass the 5000 balance cap. It then shows
 * that a top-up reaching exactly 5000 succeeds.
 */
package com.bradanix.amismartbar

import com.bradanix.stubs.billing.PaymentDropInStandIn
import com.bradanix.amismartbar.FundsFlow.expect
import com.bradanix.amismartbar.FundsFlow.openFunds
import com.bradanix.amismartbar.FundsFlow.pat
import com.bradanix.amismartbar.FundsFlow.paymentCalls
import com.bradanix.amismartbar.FundsFlow.pickCard
import com.bradanix.core_kmm.barlink.viewmodel.FundsHandler
import com.bradanix.stubs.StubBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AddFundsCapTest {
    @After fun tearDown() { PaymentDropInStandIn.result = null; org.koin.core.context.stopKoin() }

    @Test
    fun validationGateAndCapRefuseBeforeAnyCall() {
        // Player Pat starts at 4500 and unvalidated; with the $10 level selected, the attempt
        // would bring the balance to 5500.
        val app = openFunds { pat.validated = false; pat.balance = 4500 }
        StubBackend.paymentsApproved = true
        app.click("$10"); app.drawFrames()
        pickCard(app)
        // Not e-mail-validated: the validation alert, no payment call.
        app.click("Add funds")
        app.expect("Confirm your email")
        assertEquals(0, paymentCalls())
        app.click("OK", -1)
        // Validated now; the tab reloads the user when shown again.
        pat.validated = true
        app.click("Music"); app.click("Funds")
        app.settle(PATIENCE) { FundsHandler.user.value?.accountValidated == true }
        // 4500 + 1000 is over the 5000 cap: refused, no payment call.
        app.click("Add funds")
        app.expect("at most")
        assertEquals(0, paymentCalls())
        assertEquals(4500, pat.balance)
        app.click("OK", -1)
        // Up to exactly 5000 goes through.
        app.click("$5"); app.drawFrames()
        app.click("Add funds")
        app.expect("Transaction successful")
        assertEquals(5000, pat.balance)
    }
}
