/*
 * Groups the state given on joining a game: upcoming games, current game details, player scores
 * and answer history.
 */
package com.bradanix.core_kmm.barlink.data

data class GameJoined(
    val nextGames: List<GameInfo>,
    val gameDetails: GameDetails,
    val elapsedTime: Double,
    val gameStarted: Boolean,
    val numPlayers: Int,
    val playersByScore: List<Int>,
    val answerHistory: List<Answer>,
    val scheduleId: Int
)
