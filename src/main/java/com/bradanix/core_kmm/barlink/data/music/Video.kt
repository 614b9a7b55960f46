package com.bradanix.core_kmm.barlink.data.music

import kotlinx.serialization.Serializable

/**
 * A music video; songId is the song it belongs to and onDevice says whether the jukebox holds it.
 */
@Serializable
data class Video(
    override val id: Int,
    override val title: String = "",
    override val songId: Int = 0,
    override val artistName: String = "",
    val albumArtUrl: String = "",
    val onDevice: Boolean = false,
    override val artistId: Int = 0,
    override val albumName: String? = null,
    override val blocked: Boolean = false,
    override val explicit: Boolean = false,
) : MusicPlay {
    override val subtitle: String get() = artistName
    override val imageUrl: String get() = albumArtUrl
    override val local: Boolean get() = onDevice
    override val videoId: Int get() = id
}
