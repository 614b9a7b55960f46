/*
 * Serializable playlist model that implements Music, read from JSON where the id arrives as
 * playlistId and the album entries as albumImages.
 */
package com.bradanix.core_kmm.barlink.data.music

import com.bradanix.core_kmm.CoreRes
import dev.icerock.moko.resources.desc.image.ImageDesc
import dev.icerock.moko.resources.desc.image.asImageDesc
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class Playlist(
    @SerialName("playlistId")
    override val id: Int,
    override val title: String = "",
    val songs: List<Song> = emptyList(),
    @SerialName("albumImages")
    private val rawAlbumImages: List<Album> = emptyList(),
    val defaultImage: ImageDesc = CoreRes.images.empty_playlist.asImageDesc(),
    val songCount: Int = 0
) : Music {

    override val subtitle: String = ""

    override val imageUrl: String = ""

    /**
     * Keeps the first album for each distinct imageUrl in list order, so albums with urls a, b, a
     * give two entries; being transient, it is rebuilt from rawAlbumImages rather than decoded.
     */
    @Transient
    val albumImages = rawAlbumImages.distinctBy { it.imageUrl }

    companion object {
        const val MyFavorites_Id = -1

        const val Create_Id = -2
    }
}
