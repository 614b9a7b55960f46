/*
 * Declares the trivia tournament calls a backend client must supply: buying a tournament entry,
 * reading schedules, the tournament summary list, player details, scores and standings. Every
 * member is a suspend function, so it must be called from a coroutine, and each returns its result
 * wrapped in Completed.
 */
package com.bradanix.core_kmm.barlink.service

import com.bradanix.core_kmm.barlink.data.PlayerScoreDetails
import com.bradanix.core_kmm.barlink.data.PurchaseWithPaymentResponse
import com.bradanix.core_kmm.barlink.data.TournamentPlayerDetails
import com.bradanix.core_kmm.barlink.data.TournamentScheduleDetails
import com.bradanix.core_kmm.barlink.data.TournamentStandings
import com.bradanix.core_kmm.barlink.data.TournamentSummaryListDetails
import com.bradanix.core_kmm.barlink.data.TriviaSchedules
import com.bradanix.core_kmm.shared.util.Completed

interface TriviaService {
    suspend fun purchaseWithPayment(
        tournamentId: Int,
    ): Completed<PurchaseWithPaymentResponse>

    /**
     * channel defaults to "trivia". Overriding implementations cannot redeclare that default, so
     * any call made through this interface without a channel gets it.
     */
    suspend fun getSchedules(
        scheduleId: Int,
        locationId : Int,
        channel: String = "trivia"
    ): Completed<TriviaSchedules>

    suspend fun summaryList(): Completed<TournamentSummaryListDetails>

    suspend fun getTournamentPlayerDetails(
        tournamentId: Int
    ): Completed<TournamentPlayerDetails>

    suspend fun getScores(
        tournamentId: Int
    ): Completed<PlayerScoreDetails>

    suspend fun getTournamentSchedule(
        tvId: Int
    ): Completed<TournamentScheduleDetails>

    /**
     * onlyWinners is required, so each caller must choose between the full standings and the
     * winners alone.
     */
    suspend fun getTournamentStandings(
        tournamentId: Int,
        onlyWinners: Boolean
    ): Completed<TournamentStandings>
}
