package com.bradanix.core_kmm.barlink.data

import com.bradanix.core_kmm.shared.model.LatLng

/**
 * What a venue in a list and a checked-in venue share.
 */
interface BaseLocation {
    val id: Int
    val name: String
    val address1: String?
    val city: String?
    val state: String?
    val zipcode: String?
    val geocode: LatLng
    /** Miles from the device. */
    val distance: Double
    /** Pennies. */
    val bonusBalance: Int
    val isFavorite: Boolean
    val canInteract: Boolean
    val hasJukebox: Boolean
    val hasArcade: Boolean
    val hasTrivia: Boolean
}
