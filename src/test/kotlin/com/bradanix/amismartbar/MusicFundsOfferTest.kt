/*
 * Shows that a song purchase with no credit stops at the add-funds offer. The user does not redeem
 * a promo here, so the balance stays 0. Continue switches the checked-in screen to the Funds tab,
 * and no purchase call, balance change or queue entry follows.
 */
package com.bradanix.amismartbar

import com.bradanix.amismartbar.MusicSteps.expect
import com.bradanix.amismartbar.MusicSteps.pat
import com.bradanix.amismartbar.MusicSteps.search
import com.bradanix.core_kmm.barlink.viewmodel.CheckedInHandler
import com.bradanix.core_kmm.barlink.viewmodel.Tab
import com.bradanix.stubs.StubBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The purchase's funds gate: with too little credit, Play song ends in the offer to add funds, not in a purchase. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = [ShadowPlayLocation::class], instrumentedPackages = [ShadowPlayLocation.PLAY_LOCATION])
class MusicFundsOfferTest {
    @After fun tearDown() = org.koin.core.context.stopKoin()

    @Test
    fun notEnoughCreditEndsInTheFundsOffer() {
        val app = MusicSteps.openMusic()
        app.search("Harbor")
        // Index 0 picks the first Harbor Lights among the search results.
        app.tap("Harbor Lights", 0)
        app.expect("Play song")
        app.tap("Play song")
        app.expect("Please add funds")
        app.tap("Continue")
        // The tab switch is watched frame by frame, because the test steps the frames itself.
        app.settleFrames(PATIENCE) { CheckedInHandler.selectedTab.value == Tab.Funds }
        assertEquals(Tab.Funds, CheckedInHandler.selectedTab.value)
        // Zero purchase calls shows that the funds check happens in the app, before any request.
        assertEquals(0, StubBackend.calls.count { it.endsWith("transaction/v4/purchase") })
        assertEquals(0, pat.balance)
        // The queue for jukebox J1001 was never created, so the map has no entry for it.
        assertEquals(null, StubBackend.queues["J1001"])
    }
}
