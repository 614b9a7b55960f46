package com.bradanix.amismartbar

import com.bradanix.amismartbar.MusicSteps.expect
import com.bradanix.amismartbar.MusicSteps.pat
import com.bradanix.amismartbar.MusicSteps.search
import com.bradanix.core_kmm.barlink.viewmodel.MusicHandler
import com.bradanix.core_kmm.barlink.viewmodel.MusicScreen
import com.bradanix.stubs.StubBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Jobs 5, 6, 7, 9: the venue's lists, search (a word with no hits, then a song), queue it through the purchase sheet, see it in the play queue. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = [ShadowPlayLocation::class], instrumentedPackages = [ShadowPlayLocation.PLAY_LOCATION])
class QueueSongTest {
    @After fun tearDown() = org.koin.core.context.stopKoin()

    @Test
    fun searchASongAndQueueIt() {
        val app = MusicSteps.openMusic(promo = "WELCOME5")
        // $5 on a jukebox whose play costs $1
        app.expect("5 credits")
        // An empty query submits nothing; a word nothing has says so
        app.tap("Search for music")
        app.imeAction(0)
        assertEquals(MusicScreen.SearchScreen::class, MusicHandler.screen.value::class)
        assertEquals(0, StubBackend.calls.count { it.endsWith("media/search") })
        app.typeIn(0, "Zebra"); app.imeAction(0)
        app.expect("No results.")
        MusicHandler.onBackClick(); MusicHandler.onBackClick(); app.settleFrames(500)

        app.search("Harbor")
        app.tap("Harbor Lights", 0)
        app.expect("Play song")
        app.tap("Play song")
        app.expect("Confirm purchase")
        app.tap("Confirm")
        app.expect("Song added.")
        assertEquals(400, pat.balance)
        app.expect("4 credits")
        app.tap("Done")

        app.tap("Music")
        app.expect("View queue")
        app.tap("View queue")
        app.expect("Harbor Lights")
        assertEquals(MusicScreen.QueueScreen, MusicHandler.screen.value)
        assertEquals(listOf(1), StubBackend.queues["J1001"]!!.map { it["songId"].toString().toInt() })
    }
}
