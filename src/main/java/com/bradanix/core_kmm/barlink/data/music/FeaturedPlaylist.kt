/*
 * Holds a featured playlist for music lists, with its title, subtitle and artwork kept as sent.
 */
package com.bradanix.core_kmm.barlink.data.music

import kotlinx.serialization.Serializable

@Serializable
data class FeaturedPlaylist(
    override val id: Int,
    override val title: String = "",
    override val subtitle: String = "",
    override val imageUrl: String = "",
) : Music
