/*
 * Holds the next game time as plain text, with no serialization annotation.
 */
package com.bradanix.core_kmm.barlink.data

data class FailedToJoin(
    val nextGameTime: String
)
