package com.bradanix.core_kmm.barlink.data

/**
 * City "A", state "B" and zip "Z" give "A, B Z". A null state gives "A, Z".
 */
val BaseLocation.cityStateZip get() = "$city,${state?.let { " $it" } ?: ""} $zipcode"
