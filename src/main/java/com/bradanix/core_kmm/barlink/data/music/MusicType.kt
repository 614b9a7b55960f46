/*
 * Lists the music categories, each with a string id exposed through IdAware; serialization goes
 * through MusicTypeSerializer.
 */
package com.bradanix.core_kmm.barlink.data.music

import com.bradanix.core_kmm.barlink.service.MusicTypeSerializer
import com.bradanix.core_kmm.shared.util.IdAware
import kotlinx.serialization.Serializable

@Serializable(with = MusicTypeSerializer::class)
enum class MusicType(override val id: String): IdAware<String> {
    /**
     * Only these first four entries map to a list in MusicResult.getForType.
     */
    Song("songs"),
    Video("videos"),
    Album("albums"),
    Artist("artists"),
    FeaturedPlaylist("playlist"),
    VenuePlaylist("venuePlaylist"),
    Playlist("userPlaylist"),
    Other("");
}
