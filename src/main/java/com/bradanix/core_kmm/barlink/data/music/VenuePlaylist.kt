/*
 * A venue playlist as a serializable Music item. Its id is read from and written to JSON under
 * "playlistId", and its subtitle shows the creator.
 */
package com.bradanix.core_kmm.barlink.data.music

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class VenuePlaylist(
    @SerialName("playlistId") override val id: Int,
    override val title: String,
    val creator: String = "",
    override val imageUrl: String = "",
    val songs: List<Song> = emptyList(),
) : Music {
    override val subtitle: String = creator
}
