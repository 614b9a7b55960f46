/*
 * Defines a closed set of integer-identified codes, each a singleton object except UNKNOWN, which
 * carries whatever id it was built with. The companion's entries list is the lookup table that
 * getFromId scans to turn a raw id back into a code, falling back to UNKNOWN for ids it lacks.
 * getPlayAllMethod then pairs a base code with its play-all sibling through an explicit table
 * rather than by id arithmetic. Serialization is delegated to SelectionCodeSerializer.
 */
package com.bradanix.core_kmm.barlink.data.music

import com.bradanix.core_kmm.barlink.util.NO_VALUE
import com.bradanix.core_kmm.shared.util.IdAware
import kotlinx.serialization.Serializable

@Serializable(with = SelectionCodeSerializer::class)
sealed class SelectionCode(override val id: Int) : IdAware<Int> {
    /**
     * A data class rather than an object so an unrecognised id survives the round trip through
     * getFromId, and two UNKNOWN values with the same id compare equal.
     */
    data class UNKNOWN(override val id: Int = Int.NO_VALUE) : SelectionCode(id)
    data object NOW_PLAYING : SelectionCode(1)


    data object PLAYLIST : SelectionCode(5000)
    data object PLAYLIST_PLAY_ALL : SelectionCode(5010)


    data object FAVORITED : SelectionCode(5100)
    data object FAVORITED_PLAY_ALL : SelectionCode(5110)

    data object RECENTLY_PLAYED : SelectionCode(5200)
    data object RECENTLY_PLAYED_PLAY_ALL : SelectionCode(5210)

    data object TRANSACTIONS : SelectionCode(5300)

    data object LOCAL_ALBUMS : SelectionCode(5400)
    data object LOCAL_ALBUMS_PLAY_ALL : SelectionCode(5410)

    data object SEARCH_SONG : SelectionCode(5510)

    data object SEARCH_ARTIST : SelectionCode(5520)
    data object SEARCH_ARTIST_PLAY_ALL : SelectionCode(5521)

    data object SEARCH_ALBUM : SelectionCode(5530)
    data object SEARCH_ALBUM_PLAY_ALL : SelectionCode(5531)

    data object ALBUM_NOTIFICATION : SelectionCode(5532)


    data object TOP_40_ARTISTS : SelectionCode(5610)
    data object TOP_40_ARTISTS_PLAY_ALL : SelectionCode(5611)

    data object TOP_40_SONGS : SelectionCode(5620)
    data object TOP_40_SONGS_PLAY_ALL : SelectionCode(5621)


    data object FEATURED_PLAYLISTS : SelectionCode(5700)
    data object FEATURED_PLAYLISTS_PLAY_ALL : SelectionCode(5701)

    data object BRANDED_CHARTS : SelectionCode(5800)

    data object NSM_CHARTS : SelectionCode(5850)

    data object MORE_FROM : SelectionCode(5900)


    data object HIT_VIDEOS : SelectionCode(6000)


    data object STAFF_FAVORITES : SelectionCode(6100)
    data object STAFF_FAVORITES_PLAY_ALL : SelectionCode(6101)

    companion object {

        /**
         * Any new subtype must be listed here, otherwise getFromId returns UNKNOWN carrying its
         * id. The trailing UNKNOWN() holds the default id, so looking up that id returns this
         * entry.
         */
        val entries =
            listOf(
                PLAYLIST,
                PLAYLIST_PLAY_ALL,

                FAVORITED,
                FAVORITED_PLAY_ALL,

                RECENTLY_PLAYED,
                RECENTLY_PLAYED_PLAY_ALL,

                TRANSACTIONS,

                LOCAL_ALBUMS,
                LOCAL_ALBUMS_PLAY_ALL,

                SEARCH_SONG,

                SEARCH_ARTIST,
                SEARCH_ARTIST_PLAY_ALL,

                SEARCH_ALBUM,
                SEARCH_ALBUM_PLAY_ALL,

                ALBUM_NOTIFICATION,

                TOP_40_ARTISTS,
                TOP_40_ARTISTS_PLAY_ALL,

                TOP_40_SONGS,
                TOP_40_SONGS_PLAY_ALL,

                FEATURED_PLAYLISTS,
                FEATURED_PLAYLISTS_PLAY_ALL,

                BRANDED_CHARTS,

                NSM_CHARTS,

                MORE_FROM,

                HIT_VIDEOS,

                STAFF_FAVORITES,
                STAFF_FAVORITES_PLAY_ALL,

                NOW_PLAYING,
                UNKNOWN()
            )

        /**
         * The first match wins, but every listed id is distinct, so order does not change the
         * result; for example 5620 gives TOP_40_SONGS, while 5999 gives UNKNOWN(5999).
         */
        fun getFromId(id: Int) = entries.firstOrNull { it.id == id } ?: UNKNOWN(id)

        // Maps a base code to its "play all" variant; codes without one are returned unchanged
        fun getPlayAllMethod(baseCode: SelectionCode): SelectionCode {
            // Each play-all variant maps to itself, so applying this twice gives the same result
            // as once. TOP_40_SONGS becomes TOP_40_SONGS_PLAY_ALL, while SEARCH_SONG and any
            // UNKNOWN fall through to else.
            return when (baseCode) {
                PLAYLIST, PLAYLIST_PLAY_ALL -> PLAYLIST_PLAY_ALL
                FAVORITED, FAVORITED_PLAY_ALL -> FAVORITED_PLAY_ALL
                RECENTLY_PLAYED, RECENTLY_PLAYED_PLAY_ALL -> RECENTLY_PLAYED_PLAY_ALL
                LOCAL_ALBUMS, LOCAL_ALBUMS_PLAY_ALL -> LOCAL_ALBUMS_PLAY_ALL
                SEARCH_ARTIST, SEARCH_ARTIST_PLAY_ALL -> SEARCH_ARTIST_PLAY_ALL
                SEARCH_ALBUM, SEARCH_ALBUM_PLAY_ALL -> SEARCH_ALBUM_PLAY_ALL
                TOP_40_ARTISTS, TOP_40_ARTISTS_PLAY_ALL -> TOP_40_ARTISTS_PLAY_ALL
                TOP_40_SONGS, TOP_40_SONGS_PLAY_ALL -> TOP_40_SONGS_PLAY_ALL
                STAFF_FAVORITES, STAFF_FAVORITES_PLAY_ALL -> STAFF_FAVORITES_PLAY_ALL
                FEATURED_PLAYLISTS, FEATURED_PLAYLISTS_PLAY_ALL -> FEATURED_PLAYLISTS_PLAY_ALL

                else -> baseCode
            }
        }
    }
}
