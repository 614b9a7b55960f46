/*
 * Lists every destination in the music section as a subtype of Screen, each carrying the flows,
 * managers or callbacks that screen draws from. Because the class is sealed, a `when` over
 * MusicScreen can cover all cases without an else branch. The two objects carry no state, while
 * each data class holds the inputs for its screen.
 */
package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.barlink.data.music.Album
import com.bradanix.core_kmm.barlink.data.music.FeaturedPlaylist
import com.bradanix.core_kmm.barlink.data.music.Music
import com.bradanix.core_kmm.barlink.data.music.MusicResult
import com.bradanix.core_kmm.barlink.data.music.Playlist
import com.bradanix.core_kmm.barlink.data.music.Song
import com.bradanix.core_kmm.barlink.data.music.VenuePlaylist
import com.bradanix.core_kmm.barlink.util.ArtistManager
import com.bradanix.core_kmm.barlink.util.MultiSelectManager
import com.bradanix.core_kmm.barlink.util.MusicManager
import com.bradanix.core_kmm.barlink.util.PlaylistManager
import com.bradanix.core_kmm.shared.ui.DynamicButton
import com.bradanix.core_kmm.shared.viewModel.Screen
import dev.icerock.moko.resources.desc.StringDesc
import kotlinx.coroutines.flow.StateFlow

sealed class MusicScreen : Screen() {
    data object MainScreen : MusicScreen()
    data object QueueScreen : MusicScreen()
    /**
     * The query is fixed when the screen is built, but results arrive through the StateFlow, so
     * the screen can show later updates.
     */
    data class SearchResultScreen(
        val query: String,
        val searchResult: StateFlow<MusicResult>,
    ) : MusicScreen()

    /**
     * query and recentSearches are var, so changing them also changes this screen's equals and
     * hashCode.
     */
    data class SearchScreen(
        var query: String = "",
        var recentSearches: StateFlow<List<String>>,
        val onClickDelete: (String) -> Unit,
        val onSubmitSearch: (String) -> Unit,
    ) : MusicScreen()

    data class AlbumScreen(
        val mgr: MusicManager<Album, Song>,
    ) : MusicScreen()

    data class AdWebView(
        val url: String,
    ) : MusicScreen()

    /**
     * The out projection accepts a manager of any subtype of T; since T is erased at runtime,
     * equality only compares mgr.
     */
    data class FeaturedPlaylistScreen<T : Music>(
        val mgr: MusicManager<FeaturedPlaylist, out T>,
    ) : MusicScreen()

    data class ArtistScreen(
        val artistMgr: ArtistManager,
    ) : MusicScreen()

    data class UserPlaylistScreen(
        val mgr: MusicManager<Playlist, Song>,
        val editButtons: List<DynamicButton>,
    ) : MusicScreen()

    data class UserPlaylistEditScreen(
        val mgr: PlaylistManager,
    ) : MusicScreen()

    data class UserPlaylistListScreen(
        val playlistList: StateFlow<List<Playlist>>,
    ) : MusicScreen()

    data class MultiSelectScreen(
        val mgr: MultiSelectManager,
    ) : MusicScreen()

    data class UserFavoritesScreen(
        val mgr: MusicManager<StringDesc, Song>,
    ) : MusicScreen()

    /**
     * showRank only chooses whether items are shown with a rank; it does not change the data in
     * mgr.
     */
    data class ViewAllScreen<T : Music>(
        val mgr: MusicManager<StringDesc, T>,
        val showRank: Boolean,
    ) : MusicScreen()

    data class VenuePlaylistScreen(
        val mgr: MusicManager<VenuePlaylist, Song>,
    ) : MusicScreen()
}
