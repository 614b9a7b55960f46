/*
 * Maps each region to its country code; UK uses GB.
 */
package com.bradanix.core_kmm.shared.model

enum class Region(val countryCode: String) {
    US("US"),
    UK("GB");
}
