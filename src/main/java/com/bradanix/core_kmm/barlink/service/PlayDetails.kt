package com.bradanix.core_kmm.barlink.service

import com.bradanix.core_kmm.barlink.data.music.Song
import kotlinx.serialization.Serializable

/**
 * One entry of the play-queue response: the queued or playing song.
 */
@Serializable
internal class PlayDetails(val songInfo: Song)
