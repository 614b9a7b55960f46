package com.bradanix.core_kmm.barlink.data

import kotlinx.serialization.Serializable

/**
 * A tournament on a trivia device's schedule; the times are ISO instants.
 */
@Serializable
data class TournamentDetails(
    val tournamentId: Int,
    val startTime: String,
    val endTime: String,
    val name: String = "",
)
