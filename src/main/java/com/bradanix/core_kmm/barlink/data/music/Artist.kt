package com.bradanix.core_kmm.barlink.data.music

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * The counts head the artist screen's tabs. The name is also read from a "title" key.
 */
@Serializable
data class Artist(
    override val id: Int,
    @JsonNames("title") val artistName: String = "",
    override val imageUrl: String = "",
    val songCount: Int = 0,
    val albumCount: Int = 0,
    val videoCount: Int = 0,
) : Music {
    override val title: String get() = artistName
    override val subtitle: String get() = ""
}
