package com.bradanix.amismartbar

import com.bradanix.stubs.billing.PaymentDropInStandIn
import com.bradanix.amismartbar.FundsFlow.expect
import com.bradanix.amismartbar.FundsFlow.openFunds
import com.bradanix.amismartbar.FundsFlow.pat
import com.bradanix.amismartbar.FundsFlow.pickCard
import com.bradanix.core_kmm.barlink.viewmodel.FundsHandler
import com.bradanix.core_kmm.barlink.viewmodel.FundsScreen
import com.bradanix.stubs.StubBackend
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AddFundsUnpaidTest {
    @After fun tearDown() { PaymentDropInStandIn.result = null; org.koin.core.context.stopKoin() }

    @Test
    fun unpaidGivesNoCreditAndTheFailureAlert() {
        val app = openFunds()
        // The buyer closes the drop-in: no method, nothing charged, the button still asks for one.
        app.click("Select payment method")
        app.settle(1000); app.drawFrames()
        assertNull(FundsHandler.paymentMethod.value)
        app.expect("Select payment method")
        // A card is picked, but the billing stand-in does not approve the charge.
        pickCard(app)
        app.click("Add funds")
        app.expect("Your card was declined.")
        assertEquals(0, pat.balance)
        assertEquals(0, FundsHandler.paymentMgr.currWallet.balance)
        assertTrue(FundsHandler.screen.value is FundsScreen.AddFundsScreen)
        assertTrue(StubBackend.transactions.isEmpty())
        app.click("OK", -1)
        // The venue's prices change under the open tab: refused by the server, the alert, the new levels loaded.
        StubBackend.paymentsApproved = true
        StubBackend.seed = JsonObject(StubBackend.seed + ("fundingLevels" to Json.parseToJsonElement(
            """[{"amount": 2000, "credits": 22, "bonusCredits": 2, "displayPrice": "$20"}, {"amount": 1000, "credits": 11, "bonusCredits": 0, "displayPrice": "$10"}]""")))
        app.click("Add funds")
        // The second try offers auto reload first.
        app.expect("No thanks")
        app.click("No thanks", -1)
        app.expect("Prices have changed. Your balance is $0.00")
        assertEquals(0, pat.balance)
        app.settle(PATIENCE) { FundsHandler.paymentMgr.fundingLevelList.value.firstOrNull()?.credits == 22 }
        assertEquals(listOf(22, 11), FundsHandler.paymentMgr.fundingLevelList.value.map { it.credits })
    }
}
