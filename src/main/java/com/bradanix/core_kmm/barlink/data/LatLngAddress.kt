/*
 * Holds coordinates with an optional formatted address and converts them to a LatLng.
 */
package com.bradanix.core_kmm.barlink.data

import com.bradanix.core_kmm.shared.model.LatLng

class LatLngAddress(val lat: Double, val lng: Double, val formattedAddress: String = "") {
    fun toLatLng() = LatLng(lat, lng)
}
