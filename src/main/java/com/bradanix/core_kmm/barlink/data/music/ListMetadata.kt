/*
 * Holds the display settings for one music list as a serializable record: its identifier, title,
 * type, layout, selection code, ranking flag and image options, with defaults for the optional
 * fields. The identifier is read when the object is built to derive an ad type and index.
 */
package com.bradanix.core_kmm.barlink.data.music

import com.bradanix.core_kmm.barlink.data.Ad
import com.bradanix.core_kmm.barlink.service.MusicTypeSerializer
import com.bradanix.core_kmm.shared.util.orZero
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ListMetadata(
    val identifier: String,
    val displayTitle: String,
    @Serializable(with = MusicTypeSerializer::class)
    @SerialName("listType")
    val type: MusicType,
    val displayType: DisplayType,
    @Serializable(with = SelectionCodeSerializer::class)
    val selectionCode: SelectionCode,
    @SerialName("ranked")
    val isRanked: Boolean = false,
    val imageUrl: String = "",
    val imageCropType: CropType = CropType.SQUARE,
    val sequence: Int = 0,
) {

    /**
     * Chosen by identifier prefix, local first; for example "ad_local_2" gives Local, and any
     * identifier with neither ad prefix gives null.
     */
    val adType: Ad.AdTypes? = when {
        identifier.startsWith(ID_AD_LOCAL) -> Ad.AdTypes.Local
        identifier.startsWith(ID_AD_NETWORK) -> Ad.AdTypes.Network
        else -> null
    }

    // Zero-based index taken from the first number in the identifier, or 0 if there is none.
    val adIndex = Regex("\\d+").find(identifier)?.value?.toIntOrNull()?.minus(1).orZero()

    /**
     * The ad prefixes are matched against the start of identifier.
     */
    companion object {
        const val ID_PLAYLISTS = "playlists"
        const val ID_RECENT_PLAYS = "recent_plays"
        const val ID_AD_NETWORK = "ad_network"
        const val ID_AD_LOCAL = "ad_local"
    }

    @Serializable
    enum class DisplayType {
        @SerialName("horizontal")
        HORIZONTAL,

        @SerialName("vertical")
        VERTICAL
    }

    /**
     * Shape used to crop the image; SQUARE when the field is absent.
     */
    @Serializable
    enum class CropType {
        @SerialName("square")
        SQUARE,
        @SerialName("circle")
        CIRCLE
    }
}
