/*
 * Sets which sort types each music screen offers. Each object passes its own list of SortType
 * values to the shared types property.
 */
package com.bradanix.core_kmm.barlink.data.music

import com.bradanix.core_kmm.barlink.data.music.SortType.*

sealed class SortOption(val types: List<SortType>) {

    data object Album : SortOption(listOf(RELEASE_YEAR, ALBUM_TITLE))
    data object Favorites : SortOption(listOf(DATE_ADDED, ARTIST_NAME, SONG_TITLE, NETWORK_POPULARITY))
    // Only Playlist offers TRACK_ORDER. Only Album offers RELEASE_YEAR and ALBUM_TITLE.
    data object Playlist : SortOption(listOf(TRACK_ORDER, ARTIST_NAME, SONG_TITLE, NETWORK_POPULARITY))
    data object Song : SortOption(listOf(NETWORK_POPULARITY, SONG_TITLE))
    data object Video : SortOption(listOf(NETWORK_POPULARITY, SONG_TITLE))
}
