/*
 * Holds the song now playing and the queued songs; both may be null.
 */
package com.bradanix.core_kmm.barlink.data

import com.bradanix.core_kmm.barlink.data.music.Song

data class PlayQueue(
    val nowPlaying : Song?,
    val playQueue : List<Song>?
)
