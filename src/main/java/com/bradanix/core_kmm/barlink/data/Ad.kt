package com.bradanix.core_kmm.barlink.data

import kotlinx.serialization.Serializable

/**
 * A venue or network advert: a base64 image and what a tap does (value is the URL or the id of
 * the artist, album or playlist).
 */
@Serializable
data class Ad(val id: Int, val image: String = "", val action: Action? = null) {
    @Serializable
    data class Action(val adAction: AdAction = AdAction.UNKNOWN, val value: String = "")

    enum class AdTypes { Local, Network }

    enum class AdAction { UNKNOWN, WEBSITE, ARTIST, ALBUM, PLAYLIST }
}
