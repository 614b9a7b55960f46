/*
 * Holds one decoded music search response as per-category lists and hit counts, with any field
 * missing from the JSON defaulting to an empty list or zero.
 */
package com.bradanix.core_kmm.barlink.data.music

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
data class MusicResult(
    val albums: List<Album> = emptyList(),
    @JsonNames("artist") val artists: List<Artist> = emptyList(),
    val songs: List<Song> = emptyList(),
    val videos: List<Video> = emptyList(),
    val albumHits: Int = 0,
    val artistHits: Int = 0,
    val songHits: Int = 0,
    val totalHits: Int = 0,
    val songCount: Int = 0,
) : Music {
    override val title: String = ""
    override val subtitle: String = ""
    override val imageUrl: String = ""
    override var id: Int = 0
        private set

    /**
     * Returns the list for the given type, or an empty list for the playlist kinds and Other; the
     * cast is unchecked, so T must match that list's element type.
     */
    fun <T: Music> getForType(type: MusicType): List<T> {
        @Suppress("UNCHECKED_CAST")
        return when (type) {
            MusicType.Song -> songs
            MusicType.Video -> videos
            MusicType.Album -> albums
            MusicType.Artist -> artists
            else -> null
        } as? List<T> ?: emptyList()
    }
}
