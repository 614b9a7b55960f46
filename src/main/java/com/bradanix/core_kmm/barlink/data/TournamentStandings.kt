/*
 * Holds one page of a tournament's standings, with its page number and page size.
 */
package com.bradanix.core_kmm.barlink.data

import kotlinx.serialization.Serializable

@Serializable
data class TournamentStandings(
    val tournamentId: Int,
    val standings: List<Standing>,
    val resultsPerPage: Int,
    val page: Int
)
