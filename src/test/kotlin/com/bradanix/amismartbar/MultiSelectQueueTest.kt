/*
 * Queues two songs in one multi-select cart. Five credits come from redeeming WELCOME5, which
 * gives a wallet balance of 500. The cart's button text reports songs and credits as the selection
 * changes. The test then checks the purchase calls, the remaining balance and the venue's queue in
 * StubBackend.
 */
package com.bradanix.amismartbar

import com.bradanix.amismartbar.MusicSteps.expect
import com.bradanix.amismartbar.MusicSteps.pat
import com.bradanix.stubs.StubBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Queue two of the venue's top songs at once through multi-select. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = [ShadowPlayLocation::class], instrumentedPackages = [ShadowPlayLocation.PLAY_LOCATION])
class MultiSelectQueueTest {
    @After fun tearDown() = org.koin.core.context.stopKoin()

    @Test
    fun queueTwoSongsByMultiSelect() {
        val app = MusicSteps.openMusic(promo = "WELCOME5")
        // Top Songs, all six
        app.tap("View all", 0)
        app.expect("Select multiple")
        app.tap("Select multiple")
        app.expect("Play 0 songs for 0 credits")
        // The cart holds what 5 credits pay, plus the bonus credit the 5th play earns
        app.tap("Select all")
        app.expect("Play 6 songs for 5 credits + 1 bonus")
        // A second tap on Select all clears the cart back to zero.
        app.tap("Select all")
        app.expect("Play 0 songs for 0 credits")
        app.tap("Salt and Stone"); app.tap("Lantern Song")
        app.expect("Play 2 songs for 2 credits")
        app.tap("Play 2 songs for 2 credits")
        app.expect("Play songs")
        app.tap("Play songs")
        app.expect("Songs added.")
        // One purchase call is made for each song, not one for the whole cart.
        assertEquals(2, StubBackend.calls.count { it.endsWith("transaction/v4/purchase") })
        // 500 minus 300 is 200 for two songs. That puts one credit at 100 balance units.
        assertEquals(300, pat.balance)
        // Queue entries are JSON values, so the quotes around a string are trimmed. The order
        // matches the order of the taps.
        assertEquals(listOf("Salt and Stone", "Lantern Song"), StubBackend.queues["J1001"]!!.map { it["songTitle"].toString().trim('"') })
    }
}
