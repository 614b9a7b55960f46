/*
 * Holds an album for music lists; the Music subtitle line shows its artist name.
 */
package com.bradanix.core_kmm.barlink.data.music

import kotlinx.serialization.Serializable

@Serializable
data class Album(
    override val id: Int,
    override val title: String = "",
    val artistName: String = "",
    override val imageUrl: String = "",
    val releaseYear: Int = 0,
) : Music {
    override val subtitle: String get() = artistName
}
