/*
 * Deserializable instruction text, with image addresses read from the JSON key imageURLs.
 */
package com.bradanix.core_kmm.barlink.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GameInstructions(
    val text: String,
    @SerialName("imageURLs")
    val images: List<String>
)
