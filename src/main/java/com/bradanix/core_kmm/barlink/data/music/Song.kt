/*
 * Holds one song that is read from or written to JSON and exposes it through MusicPlay, copying
 * songId, artistName and the video's id into the interface's id, subtitle and videoId.
 */
package com.bradanix.core_kmm.barlink.data.music

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * Decoding also accepts the key id for songId and songName for title, while title is written under
 * songTitle.
 */
@Serializable
data class Song(
    @JsonNames("id")
    override val songId: Int,
    @SerialName("songTitle")
    @JsonNames("songName")
    override val title: String,
    override val artistName: String,
    override val artistId: Int,
    val albumId: Int? = null,
    override val albumName: String? = null,
    override val imageUrl: String,
    override val blocked: Boolean = false,
    override val explicit: Boolean,
    override val local: Boolean,
    val playCount: Int = 0,
    val playlistTrackNo: Int = 0,
    val trackNum: Int = 0,
    val rank: Int = 0,
    val video: Video? = null
) : MusicPlay {
    // Derived from the constructor values; serialized but outside equals/hashCode/copy
    override val id: Int = songId
    override val subtitle: String = artistName
    /**
     * Null whenever video is null.
     */
    override val videoId: Int? = video?.id

    companion object {
        /**
         * Zero ids and empty strings, with every optional field left at its default.
         */
        val empty = Song(
            songId = 0,
            title = "",
            artistName = "",
            artistId = 0,
            imageUrl = "",
            explicit = false,
            local = false
        )
    }
}
