package com.bradanix.amismartbar

import com.bradanix.stubs.billing.PaymentDropInStandIn
import com.bradanix.amismartbar.FundsFlow.expect
import com.bradanix.amismartbar.FundsFlow.openFunds
import com.bradanix.amismartbar.FundsFlow.pat
import com.bradanix.amismartbar.FundsFlow.pickCard
import com.bradanix.core_kmm.barlink.util.CoreNavigator
import com.bradanix.core_kmm.barlink.util.NavAction
import com.bradanix.stubs.StubBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AutoReloadTest {
    @After fun tearDown() { PaymentDropInStandIn.result = null; org.koin.core.context.stopKoin() }

    /**
     * Turns the record's value into text, so booleans and numbers are both compared as strings.
     */
    private fun autoReload(key: String) = pat.autoReload[key].toString()

    @Test
    fun autoReloadOnChangeAmountThenOff() {
        val app = openFunds()
        StubBackend.paymentsApproved = true
        CoreNavigator.navigate(NavAction.GoToAutoReload)
        app.expect("Reload amount")
        // On: no method yet, so the drop-in opens first; the card becomes the default, then reload is set.
        app.clickToggle(0)
        app.expect("Add a payment method first.")
        // The drop-in opens from the dialog's OK button, not from the Funds tab's button, so the
        // button is passed explicitly.
        pickCard(app, "OK", "Mastercard", "5454")
        app.expect("USD wallet")
        assertEquals("true", autoReload("enabled"))
        // 2000 cents is the $20 amount that the later confirmation quotes as "from $20".
        assertEquals("2000", autoReload("amount"))
        assertTrue(app.allTexts().contains("Reload when the balance falls below $5.00"))
        // the saved method, read back from the backend on the Funds tab
        CoreNavigator.navigate(NavAction.GoToFunds(101))
        app.expect("Mastercard")
        assertTrue(app.allTexts().contains("5454"))
        CoreNavigator.navigate(NavAction.GoToAutoReload)
        app.expect("Reload amount")
        // Another amount while on: confirmed, then saved.
        app.click("$10", -1)
        // The old and new amounts, 2000 and 1000 cents, appear in the confirmation before anything
        // is saved.
        app.expect("from $20 to $10")
        app.click("Confirm", -1)
        app.settle(PATIENCE) { autoReload("amount") == "1000" }
        assertEquals("1000", autoReload("amount"))
        assertEquals("true", autoReload("enabled"))
        // Off.
        app.clickToggle(0)
        app.settle(PATIENCE) { autoReload("enabled") == "false" }
        assertEquals("false", autoReload("enabled"))
        // drawFrames runs inside the condition, so each poll redraws before the drawn texts are
        // read.
        app.settle(PATIENCE) { app.drawFrames(); !app.allTexts().contains("USD wallet") }
        assertFalse(app.allTexts().contains("USD wallet"))
    }
}
