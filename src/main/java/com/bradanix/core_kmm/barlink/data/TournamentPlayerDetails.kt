package com.bradanix.core_kmm.barlink.data

import kotlinx.serialization.Serializable

/**
 * A tournament as seen by the player: its card, rules, prizes and the player's own standing.
 * legalTermsSummary and prizes stay null until the server sends them.
 */
@Serializable
data class TournamentPlayerDetails(
    val tournamentId: Int,
    val name: String = "",
    val startDate: String = "",
    val endDate: String = "",
    val status: TournamentStatus = TournamentStatus.Invalid,
    val playerStatus: PlayerStatus = PlayerStatus(),
    val prizes: List<Prize>? = null,
    val legalTermsSummary: String? = null,
    val scoreTypeDescription: String = "",
)

@Serializable
data class TournamentSummaryListDetails(val tournaments: List<TournamentPlayerDetails> = emptyList())

/**
 * lastDayJoined is set once the player has joined; time is the total answer time in milliseconds.
 */
@Serializable
data class PlayerStatus(
    val currentScore: Int = 0,
    val currentRank: Int = 0,
    val joinedDate: String? = null,
    val lastDayJoined: String? = null,
    val time: Long = 0,
) {
    fun convertScoreTime() = time.toScoreTime()
}

@Serializable
data class PlayerScoreDetails(val playerStatus: PlayerStatus = PlayerStatus())

@Serializable
data class Prize(val prize: String = "")

@Serializable
data class Standing(
    val currentRank: Int = 0,
    val playerName: String = "",
    val currentScore: Int = 0,
    val time: Long = 0,
) {
    fun convertScoreTime() = time.toScoreTime()
}

/** Milliseconds as minutes, seconds and hundredths, e.g. 83456 -> "1:23.45". */
internal fun Long.toScoreTime() = "%d:%02d.%02d".format(this / 60000, this / 1000 % 60, this / 10 % 100)
