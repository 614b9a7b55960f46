package com.bradanix.core_kmm.barlink.data.music

/**
 * Anything a music list shows: its id, the two text lines and the artwork.
 */
sealed interface Music {
    val id: Int
    val title: String
    val subtitle: String
    val imageUrl: String
}
