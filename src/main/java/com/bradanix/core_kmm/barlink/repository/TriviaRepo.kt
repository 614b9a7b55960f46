/*
 * Declares the contract for trivia tournament data: suspending calls fetch schedules, summaries,
 * scores, player details and standings, or join a tournament, each returning its result in
 * Completed.
 */
package com.bradanix.core_kmm.barlink.repository

import com.bradanix.core_kmm.barlink.data.PlayerScoreDetails
import com.bradanix.core_kmm.barlink.data.PurchaseWithPaymentResponse
import com.bradanix.core_kmm.barlink.data.TournamentPlayerDetails
import com.bradanix.core_kmm.barlink.data.TournamentScheduleDetails
import com.bradanix.core_kmm.barlink.data.TournamentStandings
import com.bradanix.core_kmm.barlink.data.TournamentSummaryListDetails
import com.bradanix.core_kmm.barlink.data.TriviaSchedules
import com.bradanix.core_kmm.shared.util.Completed

interface TriviaRepo {

    /**
     * Mutable and nullable, so callers can set or clear the current tournament id.
     */
    var tournId: Int?

    val showUsernameScreen: Boolean

    /**
     * channel defaults to "trivia", so callers need only pass the schedule and location ids.
     */
    suspend fun getSchedules(
        scheduleId: Int,
        locationId: Int,
        channel: String = "trivia"
    ): Completed<TriviaSchedules>

    suspend fun joinTournament(tvId: Int, tournamentId: Int? = null): Completed<PurchaseWithPaymentResponse>

    suspend fun summaryList(): Completed<TournamentSummaryListDetails>

    suspend fun getScores(tournamentId: Int? = null): Completed<PlayerScoreDetails>

    suspend fun getTournamentSchedule(tvId: Int): Completed<TournamentScheduleDetails>

    suspend fun getTournamentPlayerDetails(tournamentId: Int? = null): Completed<TournamentPlayerDetails>

    /**
     * onlyWinners has no default and follows a defaulted tournamentId, so a caller that omits the
     * id must pass onlyWinners by name.
     */
    suspend fun getTournamentStandings(tournamentId: Int? = null,onlyWinners:Boolean): Completed<TournamentStandings>
}
