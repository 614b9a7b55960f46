/*
 * Holds a location's score, its rank among totalLocations, and one player's stats.
 */
package com.bradanix.core_kmm.barlink.data

data class GameStats(val locationScore: Int, val locationRank: Int, val totalLocations: Int, val playerStats: PlayerGameStats)
