/*
 * Groups an artist's song, album and optional video managers and tracks which tab is selected. The
 * available tabs are derived from the song manager's info flow through stateMap. Albums are added
 * only when the feature flag is on. Videos are added only when a video manager exists and the
 * video count is positive. The subtitle and the current manager read the current flow values, so
 * they reflect state at the moment they are called.
 */
package com.bradanix.core_kmm.barlink.util

import com.bradanix.core_kmm.CoreRes
import com.bradanix.core_kmm.barlink.data.music.Album
import com.bradanix.core_kmm.barlink.data.music.Artist
import com.bradanix.core_kmm.barlink.data.music.Music
import com.bradanix.core_kmm.barlink.data.music.Song
import com.bradanix.core_kmm.barlink.data.music.Video
import com.bradanix.core_kmm.shared.util.ScopeHolder
import com.bradanix.core_kmm.shared.util.emptyStringDesc
import com.bradanix.core_kmm.shared.util.stateMap

import dev.icerock.moko.resources.desc.StringDesc
import dev.icerock.moko.resources.desc.desc
import dev.icerock.moko.resources.desc.plus
import dev.icerock.moko.resources.format

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class ArtistManager(
    val songMgr: MusicManager<Artist, Song>,
    val albumMgr: MusicManager<Artist, Album>,
    val videoMgr: MusicManager<Artist, Video>?,
): ScopeHolder() {
    companion object {
        // The other names callers build it with.
        operator fun invoke(
            musicManagerSong: MusicManager<Artist, Song>, musicManagerAlbum: MusicManager<Artist, Album>,
            musicManagerVideo: MusicManager<Artist, Video>?,
        ) = ArtistManager(musicManagerSong, musicManagerAlbum, musicManagerVideo)
    }

    enum class Tabs(val title: StringDesc) {
        Songs(CoreRes.strings.songs.desc()),
        Albums(CoreRes.strings.albums.desc()),
        Videos(CoreRes.strings.videos.desc());
    }
    private val _selectedTab = MutableStateFlow(Tabs.Songs)
    val selectedTab = _selectedTab.asStateFlow()

    /**
     * The lambda ignores its argument and reads computeTabs, a getter with no backing field, so it
     * does not matter that it is declared below.
     */
    val availableTabs: StateFlow<List<Tabs>> = songMgr.info.stateMap { computeTabs }

    /**
     * Songs always comes first. For example, with the albums flag on, a video manager present and
     * a video count of 3, the list is [Songs, Albums, Videos]. With a video count of 0 it is
     * [Songs, Albums].
     */
    private val computeTabs: List<Tabs> get() {
        return buildList {
            add(Tabs.Songs)
            if (ConfigManager.featureFlags.value.albums)
                add(Tabs.Albums)

            if (videoMgr != null && songMgr.info.value.videoCount > 0)
                add(Tabs.Videos)
        }
    }

    /**
     * Always starts with the song count. The album and video counts are appended, each after a
     * comma, only when their tab is in availableTabs. Each plural gets its count twice: once to
     * choose the plural form and once as the format argument.
     */
    val subtitle get() = songMgr.info.value.let { info ->
            CoreRes.plurals.songCount.format(
                    info.songCount,
                    info.songCount
                ) +
                ((", ".desc() + CoreRes.plurals.albumCount.format(
                    info.albumCount,
                    info.albumCount
                )
                        ).takeIf { availableTabs.value.contains(Tabs.Albums) } ?: emptyStringDesc)+
                (
                    (", ".desc() + CoreRes.plurals.videoCount.format(
                        info.videoCount,
                        info.videoCount
                    )).takeIf { availableTabs.value.contains(Tabs.Videos) }
                    ?: emptyStringDesc
                )
        }

    /**
     * Accepts any tab, including one that is absent from availableTabs.
     */
    fun updateSelectedTab(tab: Tabs) {
        _selectedTab.value = tab

    }

    /**
     * Returns null when Videos is selected and no video manager was given. It returns albumMgr for
     * Albums even when the albums flag is off.
     */
    val currMgr: MusicManager<Artist, out Music>? get() = when (selectedTab.value) {
        Tabs.Songs -> songMgr
        Tabs.Albums -> albumMgr
        Tabs.Videos -> videoMgr
    }
}
