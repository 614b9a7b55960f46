package com.bradanix.amismartbar

import com.bradanix.amismartbar.MusicSteps.expect
import com.bradanix.amismartbar.MusicSteps.pat
import com.bradanix.amismartbar.MusicSteps.search
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Favourite two songs and create a playlist from their sheets (the song goes in), open the playlist
 * from the Music tab, rename it; My favorites lists each favourite once, and after a removal only the other.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = [ShadowPlayLocation::class], instrumentedPackages = [ShadowPlayLocation.PLAY_LOCATION])
class PlaylistTest {
    @After fun tearDown() = org.koin.core.context.stopKoin()

    @Test
    fun createAPlaylistAddASongRenameIt() {
        val app = MusicSteps.openMusic()
        // favourite two of the artist's songs (the sheet stays open on Add to favorites)
        app.search("Lantern")
        app.tap("Lantern Song")
        app.tap("Add to favorites")
        app.expect("Remove from favorites")
        app.tap("View artist")
        app.tap("Salt and Stone")
        app.expect("Add to playlist")
        app.tap("Add to favorites")
        app.expect("Remove from favorites")
        app.tap("Add to playlist")
        app.expect("Select a playlist")
        app.tap("Create playlist", -1)
        app.typeIn(-1, "Road Trip")
        app.tap("Save")
        app.settleFrames(PATIENCE) { pat.playlists.firstOrNull()?.songIds?.isNotEmpty() == true }
        assertEquals(listOf("Road Trip" to listOf(2)), pat.playlists.map { it.title to it.songIds.toList() })

        app.tap("Music")
        app.scrollDown()
        app.expect("Road Trip")
        app.tap("Road Trip")
        app.expect("Salt and Stone")
        // the pencil menu beside the multi-select button
        app.tapRightOf("Select multiple")
        app.tap("Rename")
        app.typeIn(-1, "Night Drive")
        app.tap("Save")
        app.expect("Night Drive")
        assertEquals(listOf("Night Drive"), pat.playlists.map { it.title })

        // My favorites lists each once; removing one leaves only the other
        app.tap("Music")
        app.scrollDown()
        app.tap("My favorites")
        app.expect("Lantern Song")
        app.tap("Salt and Stone")
        app.expect("Remove from favorites")
        app.tap("Remove from favorites")
        app.settleFrames(PATIENCE) { "Salt and Stone" !in app.allTexts() }
        assertEquals(listOf(3), pat.favoriteSongs.toList())
        assertEquals(1, app.allTexts().count { it == "Lantern Song" })
    }
}
