/*
 * Plain enum of the places a location can come from, including UNKNOWN.
 */
package com.bradanix.core_kmm.barlink.data

enum class LocationSource {
    NEARBY, SEARCH, RECENT, FAVORITE, BOTTOMSHEET, NOTIFICATION, AC, UNKNOWN
}
