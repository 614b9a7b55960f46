/*
 * Serializable wrapper holding one LatLng under the JSON key location.
 */
package com.bradanix.core_kmm.barlink.service

import com.bradanix.core_kmm.shared.model.LatLng
import kotlinx.serialization.Serializable

@Serializable
class GeoGeometry(
    val location: LatLng
)
