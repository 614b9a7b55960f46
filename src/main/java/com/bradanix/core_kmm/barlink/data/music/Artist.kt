package com.bradanix.core_kmm.barlink.data.music

import kotlinx.serialization.Serializable

/**
 * The counts head the artist screen's tabs.
 */
@Serializable
data class Artist(
    override val id: Int,
    override val title: String = "",
    override val imageUrl: String = "",
    val songCount: Int = 0,
    val albumCount: Int = 0,
    val videoCount: Int = 0,
) : Music {
    override val subtitle: String get() = ""
}
