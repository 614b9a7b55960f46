/*
 * A serializable coordinate that can build a square bounding box centered on itself, sized by one
 * of two mile distances.
 */
package com.bradanix.core_kmm.shared.model

import com.bradanix.core_kmm.shared.util.earthRadiusMiles
import com.bradanix.core_kmm.shared.util.largeSquareDistance
import com.bradanix.core_kmm.shared.util.smallSquareDistance
import kotlin.math.cos
import kotlinx.serialization.Serializable

@Serializable
data class LatLng(
    val lat: Double,
    val lng: Double
) {
    companion object {
        val empty = LatLng(0.0, 0.0)
    }

    fun createSquare(atLocation: Boolean): Pair<LatLng, LatLng> {
        val mileOffset = if (atLocation) smallSquareDistance else largeSquareDistance
        // Dividing arc length by radius gives the angle in radians.
        val radians = mileOffset / earthRadiusMiles
        val degrees = Math.toDegrees(radians)

        val centerLat = lat
        val centerLng = lng

        val latOffset = degrees
        // A degree of longitude shrinks with cos(latitude), so the span widens toward the poles;
        // at 60° latitude it doubles.
        val lngOffset = degrees / cos(Math.PI * lat / 180.0)

        // Offsets are halved so each side spans the full mile distance, centered on this point.
        val southwest = LatLng(centerLat - latOffset / 2, centerLng - lngOffset / 2)
        val northeast = LatLng(centerLat + latOffset / 2, centerLng + lngOffset / 2)

        return Pair(southwest, northeast)
    }
}
