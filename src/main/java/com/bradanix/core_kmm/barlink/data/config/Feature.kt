/*
 * Holds feature flags from serialized config, each Boolean bound to a string key by @SerialName;
 * the companion keeps the keys private and exposes them only as one list.
 */
package com.bradanix.core_kmm.barlink.data.config

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only autoReloadPrompt has a default, so input without that key decodes it as true.
 */
@Serializable
data class Feature(
    @SerialName(REFER_FRIEND)
    val referFriend: Boolean,
    @SerialName(QUEUE)
    val queue: Boolean,
    @SerialName(AUTO_RELOAD)
    val autoReload: Boolean,
    @SerialName(ALBUM_SEARCH)
    val albums: Boolean,
    @SerialName(AUTO_RELOAD_PROMPT)
    val autoReloadPrompt: Boolean = true
) {
    companion object {
        private const val ALBUM_SEARCH = "SUPPORT_ALBUM_SEARCH"
        private const val AUTO_RELOAD = "AUTO_RELOAD"
        private const val AUTO_RELOAD_PROMPT = "AUTO_RELOAD_PROMPT"
        private const val QUEUE = "SONG_QUEUE"
        private const val REFER_FRIEND = "REFER_A_FRIEND"

        val allFeatures: List<String> = listOf(QUEUE, AUTO_RELOAD, REFER_FRIEND, ALBUM_SEARCH, AUTO_RELOAD_PROMPT)
    }
}
