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

/** The venue's lists, search (a word with no hits, then a song and a video), queue them through the purchase sheet, see them in the play queue. */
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
        // the paid credit counts towards the jukebox's first bonus tier (5 credits)
        app.expect("4 more credits to earn 1 bonus credits")
        app.tap("Done")

        // a video costs the base price plus the video price
        app.tap("Music")
        app.search("Nova")
        app.tap("Nova Ray")
        app.tap("Videos")
        app.tap("Neon Skies (Video)")
        app.expect("Play video")
        app.tap("Play video")
        app.expect("Confirm purchase")
        app.tap("Confirm")
        app.expect("Video added.")
        assertEquals(100, pat.balance)
        app.expect("1 more credits to earn 1 bonus credits")
        app.tap("Done")

        app.tap("Music")
        app.expect("View queue")
        app.tap("View queue")
        app.expect("Harbor Lights")
        app.expect("Neon Skies")
        assertEquals(MusicScreen.QueueScreen, MusicHandler.screen.value)
        assertEquals(listOf(1, 4), StubBackend.queues["J1001"]!!.map { it["songId"].toString().toInt() })
    }
}
