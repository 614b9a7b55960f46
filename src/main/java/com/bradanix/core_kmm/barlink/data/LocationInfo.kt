package com.bradanix.core_kmm.barlink.data

import com.bradanix.core_kmm.shared.model.LatLng
import kotlinx.serialization.Serializable

/**
 * A venue as the search, recent and favourite lists return it.
 */
@Serializable
data class LocationInfo(
    override val id: Int,
    override val name: String,
    override val address1: String? = null,
    override val city: String? = null,
    override val state: String? = null,
    override val zipcode: String? = null,
    override val geocode: LatLng = LatLng.empty,
    override val distance: Double = 0.0,
    override val bonusBalance: Int = 0,
    override val isFavorite: Boolean = false,
    override val canInteract: Boolean = true,
    override val hasJukebox: Boolean = false,
    override val hasArcade: Boolean = false,
    override val hasTrivia: Boolean = false,
) : BaseLocation
