/*
 * Routes the music tab to one composable for each MusicScreen value collected from the handler's
 * screen flow. The scroll states for the main list, search and the three result lists are created
 * above the when. This lets them outlive moves between music screens, so coming back to a page
 * keeps its position while the tab stays composed. For the main screen it interleaves the
 * handler's metadata rows with local ads. The list-style screens share MusicListWidget, with a
 * ListTitle header built from the screen's manager.
 */
package com.bradanix.amismartbar.checked_in.music

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import com.bradanix.amismartbar.checked_in.music.compose.ArtistScreen
import com.bradanix.amismartbar.checked_in.music.compose.MultiSelectScreen
import com.bradanix.amismartbar.checked_in.music.compose.MusicListWidget
import com.bradanix.amismartbar.checked_in.music.compose.MusicMainScreen
import com.bradanix.amismartbar.checked_in.music.compose.MusicSearchResultScreen
import com.bradanix.amismartbar.checked_in.music.compose.MusicSearchScreen
import com.bradanix.amismartbar.checked_in.music.compose.PlaylistEditScreen
import com.bradanix.amismartbar.checked_in.music.compose.PlaylistListScreen
import com.bradanix.amismartbar.checked_in.music.compose.QueueScreen
import com.bradanix.amismartbar.util.ui.WebView
import com.bradanix.core_kmm.barlink.data.Ad
import com.bradanix.core_kmm.barlink.data.music.Music
import com.bradanix.core_kmm.barlink.util.MusicManager
import com.bradanix.core_kmm.shared.ui.local
import com.bradanix.amismartbar.util.ui.M16
import androidx.compose.material3.Text
import dev.icerock.moko.resources.desc.StringDesc
import com.bradanix.core_kmm.barlink.viewmodel.MusicHandler
import com.bradanix.core_kmm.barlink.viewmodel.MusicScreen

/**
 * The jukebox tab: shows the music screen the handler is on. The main page lists the venue's
 * rows, with a local ad after every second row.
 */
@Composable
fun MusicTab(handler: MusicHandler, padding: PaddingValues) {
    val mainScrollState = rememberLazyListState()
    val searchScrollState = rememberLazyListState()
    // A fixed list of three states handed to the search result screen. It is remembered without
    // keys, so it is built once while this tab stays composed.
    val resultScrollStates = remember { List(3) { LazyListState() } }
    when (val screen = handler.screen.collectAsState().value) {
        MusicScreen.MainScreen -> {
            val metadata = handler.metadata.collectAsState().value
            val ads = handler.adMap.collectAsState().value[Ad.AdTypes.Local].orEmpty()
            // Keyed on the row count. When the number of rows changes, every row state is rebuilt
            // and each row's scroll position resets. The same count keeps them even if the row
            // contents change.
            val rowScrollStates = remember(metadata.size) { List(metadata.size) { LazyListState() } }
            // Each metadata row becomes a content item. After an odd-indexed row, ad number index
            // / 2 follows if it exists. Example: rows 0 to 4 with two ads give row0, row1, ad0,
            // row2, row3, ad1, row4. With only one ad, row3 gets none.
            val pageItems = metadata.flatMapIndexed { index, holder ->
                listOfNotNull(
                    MainPageItem.Content(rowScrollStates[index], holder),
                    ads.getOrNull(index / 2)?.takeIf { index % 2 == 1 }?.let { MainPageItem.Advertisement(it) }
                )
            }
            MusicMainScreen(handler, mainScrollState, pageItems, padding)
        }
        MusicScreen.QueueScreen -> QueueScreen(padding)
        is MusicScreen.SearchScreen -> MusicSearchScreen(screen, padding)
        is MusicScreen.SearchResultScreen -> MusicSearchResultScreen(screen, searchScrollState, resultScrollStates, padding)
        is MusicScreen.AdWebView -> WebView(screen.url)
        is MusicScreen.ArtistScreen -> ArtistScreen(screen.artistMgr, padding)
        is MusicScreen.AlbumScreen -> MusicListWidget(screen.mgr, header = { ListTitle(screen.mgr) }, padding = padding)
        is MusicScreen.FeaturedPlaylistScreen<*> -> MusicListWidget(screen.mgr, header = { ListTitle(screen.mgr) }, padding = padding)
        is MusicScreen.VenuePlaylistScreen -> MusicListWidget(screen.mgr, header = { ListTitle(screen.mgr) }, padding = padding)
        is MusicScreen.ViewAllScreen<*> -> MusicListWidget(screen.mgr, header = { ListTitle(screen.mgr) }, padding = padding)
        is MusicScreen.UserFavoritesScreen -> MusicListWidget(screen.mgr, header = { ListTitle(screen.mgr) }, sortable = true, padding = padding)
        is MusicScreen.UserPlaylistScreen -> MusicListWidget(screen.mgr, header = { ListTitle(screen.mgr) }, padding = padding, actions = screen.editButtons)
        is MusicScreen.UserPlaylistEditScreen -> PlaylistEditScreen(screen.mgr, padding)
        is MusicScreen.UserPlaylistListScreen -> PlaylistListScreen(screen.playlistList.collectAsState().value, padding) { handler.onClickItem(it) }
        is MusicScreen.MultiSelectScreen -> MultiSelectScreen(screen.mgr, padding)
    }
}

/** A list screen's header: the title of what it lists (album, playlist, view-all list). */
@Composable
private fun ListTitle(mgr: MusicManager<*, *>) {
    val info = mgr.info.collectAsState().value
    // Uses a Music's title, else a localized StringDesc, else an empty string when info is neither
    // type or is null.
    Text((info as? Music)?.title ?: (info as? StringDesc)?.local ?: "", style = M16())
}
