/*
 * Media type for now-playing items, serialized by integer ID through NowPlayingTypeSerializer.
 */
package com.bradanix.core_kmm.barlink.data

import com.bradanix.core_kmm.barlink.service.NowPlayingTypeSerializer
import com.bradanix.core_kmm.shared.util.IdAware
import kotlinx.serialization.Serializable

@Serializable(with = NowPlayingTypeSerializer::class)
enum class NowPlayingType(override val id: Int) : IdAware<Int> {
    SONG(1),
    VIDEO(2);

    companion object {
        /**
         * An ID with no matching entry falls back to SONG, so getFromId(3) returns SONG rather
         * than null.
         */
        fun getFromId(id: Int) = entries.find { it.id == id } ?: SONG
    }
}
