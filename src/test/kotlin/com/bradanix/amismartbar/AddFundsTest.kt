/*
 * Runs a paid $10 top-up end to end. It checks that the receipt screen appears with its text, and
 * that the new balance of 1000 shows both in the stub backend and in the handler's current wallet.
 */
package com.bradanix.amismartbar

import com.bradanix.stubs.billing.PaymentDropInStandIn
import com.bradanix.amismartbar.FundsFlow.expect
import com.bradanix.amismartbar.FundsFlow.openFunds
import com.bradanix.amismartbar.FundsFlow.pat
import com.bradanix.amismartbar.FundsFlow.pickCard
import com.bradanix.core_kmm.barlink.viewmodel.FundsHandler
import com.bradanix.core_kmm.barlink.viewmodel.FundsScreen
import com.bradanix.stubs.StubBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AddFundsTest {
    @After fun tearDown() { PaymentDropInStandIn.result = null; org.koin.core.context.stopKoin() }

    @Test
    fun addFundsPaidCreditsWalletAndShowsReceipt() {
        val app = openFunds()
        StubBackend.paymentsApproved = true
        app.click("$10"); app.drawFrames()
        pickCard(app)
        app.click("Add funds")
        app.expect("Transaction successful")
        assertTrue(FundsHandler.screen.value is FundsScreen.ReceiptScreen)
        assertTrue(app.allTexts().any { it.contains("12 credits were added with Visa at Rusty Anchor Pub") })
        // $10 credits 1000 to the balance, so balances count hundredths of a dollar, and both
        // stores must agree.
        assertEquals(1000, pat.balance)
        assertEquals(1000, FundsHandler.paymentMgr.currWallet.balance)
        assertTrue(app.allTexts().containsAll(listOf("New balance", "$10")))
    }
}
