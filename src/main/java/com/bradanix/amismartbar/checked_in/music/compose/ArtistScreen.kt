/*
 * Renders an artist page: a header with the artist's name and a localized subtitle, then a pager
 * with one page each for the artist's songs, albums or videos. All state comes from ArtistManager
 * flows collected as Compose state, so the screen redraws when the artist info, the available tabs
 * or the selected tab change. Tab changes go back to the manager through updateSelectedTab. Each
 * page hands its manager to ArtistTabList, which lists the items and passes taps back to that same
 * manager.
 */
package com.bradanix.amismartbar.checked_in.music.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import com.bradanix.amismartbar.util.ui.HorizontalTabPager
import com.bradanix.amismartbar.util.ui.M16_8
import com.bradanix.amismartbar.util.ui.amiBlue
import com.bradanix.amismartbar.util.ui.amiDarkBlue
import com.bradanix.amismartbar.util.ui.amiLightBlue
import com.bradanix.core_kmm.barlink.data.music.Album
import com.bradanix.core_kmm.barlink.data.music.Artist
import com.bradanix.core_kmm.barlink.data.music.Music
import com.bradanix.core_kmm.barlink.data.music.Song
import com.bradanix.core_kmm.barlink.util.ArtistManager
import com.bradanix.core_kmm.barlink.util.ConfigManager
import com.bradanix.core_kmm.barlink.util.MusicManager
import com.bradanix.core_kmm.shared.ui.getLocal
import com.bradanix.core_kmm.shared.ui.getXsp

@Composable
fun ArtistScreen(artistMgr: ArtistManager, padding: PaddingValues) {
    // The header's artist info is read from the song manager's info flow, not from the artist
    // manager itself.
    val artist = artistMgr.songMgr.info.collectAsState().value
    val tabs = artistMgr.availableTabs.collectAsState().value
    // curTab is the selected tab's position in the tabs list. For example, tabs [Songs, Albums]
    // with Albums selected gives 1, and a selected tab that is not in the list gives -1.
    val curTab = tabs.indexOf(artistMgr.selectedTab.collectAsState().value)

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            artist.artistName, modifier = Modifier.padding(horizontal = 16.dp),
            style = M16_8()
        )
        Text(
            getLocal(artistMgr.subtitle),
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
            color = amiLightBlue,
            fontSize = getXsp(14)
        )

        if (tabs.isNotEmpty()) {
            // Turns a pager index back into a tab value, so idx has to be a valid position in
            // tabs.
            val setCurTabIdx = { idx: Int -> artistMgr.updateSelectedTab(tabs[idx]) }
            // Each page lambda is null when its tab is not offered, while screens keeps the fixed
            // order songs, albums, videos.
            val songsPage = if (ArtistManager.Tabs.Songs in tabs)
                { @Composable { ArtistTabList(artistMgr.songMgr, padding) }} else null
            val albumsPage = if (ArtistManager.Tabs.Albums in tabs)
                { @Composable { ArtistTabList(artistMgr.albumMgr, padding) }} else null
            // Videos page only exists when the artist has a video manager
            val videoPage = artistMgr.videoMgr?.let { vidMgr ->
                @Composable { ArtistTabList(vidMgr, padding) }
            }
            // The pager receives the selected index and reports index changes through
            // setCurTabIdx, and clickTab lets the tab row drive the same path.
            HorizontalTabPager(
                curTab, setCurTabIdx,
                tabWidget = { clickTab ->
                    // The tab row is only shown when there is more than one tab
                    if (tabs.size > 1) TabRow(
                        selectedTabIndex = curTab,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp, vertical = 10.dp)
                            .clip(RoundedCornerShape(8.dp)),
                        indicator = {},
                        divider = {},
                    ) {
                        // The indicator and divider are empty, so the background colour is the
                        // only thing that marks the selected tab.
                        tabs.forEachIndexed{ idx, tab ->
                            Tab(
                                selected = idx == curTab,
                                onClick = { clickTab(idx) },
                                modifier = Modifier.background(
                                    if (idx == curTab) amiBlue else amiDarkBlue
                                )
                            ) {
                                Text(
                                    getLocal(tab.title), modifier = Modifier.padding(vertical = 10.dp),
                                    style = M16_8()
                                )
                            }
                        }
                    }
                }, screens = arrayOf(songsPage, albumsPage, videoPage)
            )
        }
    }
}

/**
 * Lists a manager's items with an image and a subtitle chosen by item type.
 */
@Composable
private fun <T: Music> ArtistTabList(mgr: MusicManager<Artist, T>, values: PaddingValues) {
    // Songs show their album name only when the albums feature flag is on, and an empty string
    // otherwise or when albumName is null. Albums show their release year as text, so 2019 becomes
    // "2019", and any other item uses its own subtitle.
    MusicListWidget(mgr, {}, true, padding = values) { item ->
        MusicImageItem(
            item,
            when (item) {
                is Song -> if (ConfigManager.featureFlags.value.albums)
                    (item.albumName ?: "") else ""
                is Album -> item.releaseYear.toString()
                else -> item.subtitle
            }
        ) {
            // A tap is handled by the same manager that supplied the list.
            mgr.onClickItem(it)
        }
    }
}
