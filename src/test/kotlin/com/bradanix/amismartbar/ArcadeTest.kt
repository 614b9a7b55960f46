package com.bradanix.amismartbar

import com.bradanix.stubs.billing.PaymentDropInStandIn
import com.bradanix.amismartbar.FundsFlow.expect
import com.bradanix.amismartbar.FundsFlow.openFunds
import com.bradanix.amismartbar.FundsFlow.pat
import com.bradanix.amismartbar.FundsFlow.pickCard
import com.bradanix.core_kmm.barlink.viewmodel.GameHandler
import com.bradanix.core_kmm.barlink.viewmodel.GameScreen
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
class ArcadeTest {
    /**
     * Clears the drop-in's scripted result and stops the global Koin context, so the next test's
     * app start can start Koin again.
     */
    @After fun tearDown() { PaymentDropInStandIn.result = null; org.koin.core.context.stopKoin() }

    private fun purchases() = StubBackend.calls.count { it.endsWith("transaction/v4/purchase") }

    @Test
    fun buyArcadeGameWithTheWallet() {
        val app = openFunds()
        StubBackend.paymentsApproved = true
        // Empty wallet: the game is refused before any purchase call and the Funds tab is offered.
        app.click("Arcade")
        app.expect("Arcade 3001")
        app.click("Arcade 3001", -1)
        app.expect("3 Games")
        app.click("3 Games", -1)
        app.click("Play now", -1)
        app.expect("Please add funds")
        assertEquals(0, purchases())
        app.click("Continue", -1)
        // Funds added (the test set billing paid); the receipt replays the game.
        app.click("$10", -1); app.drawFrames()
        pickCard(app)
        app.click("Add funds")
        app.expect("Transaction successful")
        // 1000 cents is the $10 just added.
        assertEquals(1000, pat.balance)
        app.click("Play now", -1)
        app.expect("Press START on Arcade 3001 to play 3 Games")
        assertTrue(GameHandler.screen.value is GameScreen.InstructionsScreen)
        assertEquals(1, purchases())
        // 1000 cents less the game's 250 leaves 750, which the screen shows as $7.50 below.
        assertEquals(750, pat.balance)
        app.expect("$7.50")
    }
}
