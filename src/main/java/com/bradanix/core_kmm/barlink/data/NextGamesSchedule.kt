/*
 * Holds one schedule snapshot: an end-of-day flag, upcoming games and elapsed time.
 */
package com.bradanix.core_kmm.barlink.data

data class NextGamesSchedule(val endOfDay: Boolean, val nextGames: List<GameInfo>, val elapsedTime: Double)
