/*
 * Holds one player's rank out of totalPlayers, name, total score and tournament flag.
 */
package com.bradanix.core_kmm.barlink.data

data class PlayerGameStats(
    val rank: Int,
    val totalPlayers: Int,
    val playerName: String,
    val totalScore: Int,
    val inTournament: Boolean,
)
