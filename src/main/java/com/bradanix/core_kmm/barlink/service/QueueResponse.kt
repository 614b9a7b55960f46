/*
 * Decodes a nullable nowPlaying entry and an optional playQueue list, which becomes null when the
 * field is absent.
 */
package com.bradanix.core_kmm.barlink.service

import kotlinx.serialization.Serializable

@Serializable
internal class QueueResponse(
    val nowPlaying: PlayDetails?,
    val playQueue: List<PlayDetails>? = null,
)
