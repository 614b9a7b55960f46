/*
 * Serializable record of a formatted_address string and its GeoGeometry, with property names
 * serving as the JSON keys.
 */
package com.bradanix.core_kmm.barlink.service

import kotlinx.serialization.Serializable

@Serializable
class GoogleGeo(
    val formatted_address: String,
    val geometry: GeoGeometry
)
