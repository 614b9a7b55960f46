/*
 * Lists the sortable fields. Each one pairs a numeric id and a default SortOrder with a localized
 * label and the string sent to the server. getFromId maps a stored id back to an entry.
 */
package com.bradanix.core_kmm.barlink.data.music

import com.bradanix.core_kmm.CoreRes
import com.bradanix.core_kmm.barlink.util.NO_VALUE
import dev.icerock.moko.resources.StringResource
import kotlinx.serialization.Serializable

@Serializable
enum class SortType(val id: Int, val order: SortOrder) {
    SONG_TITLE(0, SortOrder.ASC),
    NETWORK_POPULARITY(1, SortOrder.DESC),
    RELEASE_YEAR(2, SortOrder.DESC),
    ARTIST_NAME(3, SortOrder.ASC),
    TRACK_ORDER(4, SortOrder.ASC),
    DATE_ADDED(5, SortOrder.DESC),
    ALBUM_TITLE(6, SortOrder.ASC),
    /**
     * FROM_SERVER has no real field behind it: its id is Int.NO_VALUE, its label is the error
     * string and its serverParam is empty.
     */
    FROM_SERVER(Int.NO_VALUE, SortOrder.ASC);

    val displayName: StringResource
        get() = when (this) {
            SONG_TITLE -> CoreRes.strings.sortAlpha
            ARTIST_NAME -> CoreRes.strings.sortArtist
            NETWORK_POPULARITY -> CoreRes.strings.sortPopularity
            DATE_ADDED -> CoreRes.strings.sortDateAdded
            TRACK_ORDER -> CoreRes.strings.sortTrackOrder
            RELEASE_YEAR -> CoreRes.strings.sortReleaseYear
            ALBUM_TITLE -> CoreRes.strings.sortAlbumTitle
            FROM_SERVER -> CoreRes.strings.error
        }

    val serverParam: String
        get() = when (this) {
            SONG_TITLE -> "songTitle"
            ARTIST_NAME -> "artistName"
            NETWORK_POPULARITY -> "networkPopularity"
            DATE_ADDED -> "dateAdded"
            TRACK_ORDER -> "trackOrder"
            RELEASE_YEAR -> "releaseYear"
            ALBUM_TITLE -> "albumTitle"
            FROM_SERVER -> ""
        }

    companion object {
        /**
         * Returns the first entry whose id matches, so getFromId(4) gives TRACK_ORDER. An id that
         * matches no entry falls back to NETWORK_POPULARITY rather than null.
         */
        fun getFromId(id: Int) = entries.firstOrNull { it.id == id } ?: NETWORK_POPULARITY
    }
}
