/*
 * Wraps a list of PlayerGameStats entries as one ranking result.
 */
package com.bradanix.core_kmm.barlink.data

data class PlayerRankings(
    val players: List<PlayerGameStats>
)
