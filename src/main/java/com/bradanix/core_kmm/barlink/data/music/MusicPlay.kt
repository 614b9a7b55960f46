package com.bradanix.core_kmm.barlink.data.music

/**
 * Music that can be queued on a jukebox. local is false when the jukebox must download it first.
 */
sealed interface MusicPlay : Music {
    val songId: Int
    val artistName: String
    val artistId: Int
    val albumName: String?
    val blocked: Boolean
    val explicit: Boolean
    val local: Boolean
    val videoId: Int?
}
