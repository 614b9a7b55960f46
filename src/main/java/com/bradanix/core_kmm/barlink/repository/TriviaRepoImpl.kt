/*
 * Fronts the trivia service for tournaments and keeps the id of the next tournament from the
 * latest schedule fetch in tournId. Standings, player details, scores and joining each take an
 * optional tournament id and fall back to that stored id, so a schedule fetch usually has to come
 * first. Joining chains three steps: a schedule refresh, a player-details check and a payment
 * purchase. Summary and schedule lookups pass straight through to the service.
 */
package com.bradanix.core_kmm.barlink.repository

import com.bradanix.core_kmm.barlink.data.PlayerScoreDetails
import com.bradanix.core_kmm.barlink.data.PurchaseWithPaymentResponse
import com.bradanix.core_kmm.barlink.data.TournamentPlayerDetails
import com.bradanix.core_kmm.barlink.data.TournamentScheduleDetails
import com.bradanix.core_kmm.barlink.data.TournamentStandings
import com.bradanix.core_kmm.barlink.data.TournamentSummaryListDetails
import com.bradanix.core_kmm.barlink.data.TriviaSchedules
import com.bradanix.core_kmm.barlink.service.TriviaService
import com.bradanix.core_kmm.barlink.viewmodel.MusicHandler
import com.bradanix.core_kmm.shared.service.BaseError
import com.bradanix.core_kmm.shared.util.BaseFailure
import com.bradanix.core_kmm.shared.util.Completed

class TriviaRepoImpl(
    private val triviaService: TriviaService,
) : BaseRepo(), TriviaRepo {
    
    /**
     * Set only by getTournamentSchedule, so it stays null until then and goes back to null when a
     * fetched schedule has no next tournament.
     */
    override var tournId: Int? = null
    // The username screen is shown only once; the flag is cleared on first read
    override val showUsernameScreen: Boolean get() = store.getBoolean("showUsernameTrivia", true).also { show -> if(show) store.setValue("showUsernameTrivia", false )}
    
    override suspend fun getTournamentSchedule(tvId: Int): Completed<TournamentScheduleDetails> = triviaService.getTournamentSchedule(tvId).doSuccess { details ->
        this.tournId = details.nextTournament?.tournamentId
    }
    
    override suspend fun getTournamentStandings(tournamentId: Int?, onlyWinners: Boolean): Completed<TournamentStandings> {
        // An explicit id wins over the stored one; with neither, the call returns an
        // InvalidRequest failure without reaching the service.
        val tournId = tournamentId ?: tournId ?: return BaseFailure(BaseError.InvalidRequest)
        return triviaService.getTournamentStandings(tournId,  onlyWinners) ?: BaseFailure(BaseError.InvalidRequest)
    }
    override suspend fun getTournamentPlayerDetails(tournamentId: Int?): Completed<TournamentPlayerDetails> {
        val tournId = tournamentId ?: tournId ?: return BaseFailure(BaseError.InvalidRequest)
        return triviaService.getTournamentPlayerDetails(tournId) ?: BaseFailure(BaseError.InvalidRequest)
    }

    override suspend fun joinTournament(
        tvId: Int,
        tournamentId: Int?
    ): Completed<PurchaseWithPaymentResponse> {
        // Stays this Unit failure unless the schedule fetch succeeds, a tournament id is found and
        // the player-details check succeeds.
        var success: Completed<PurchaseWithPaymentResponse> = BaseFailure(Unit)
        // Refreshing the schedule first updates tournId, so a null tournamentId joins the upcoming
        // tournament.
        getTournamentSchedule(tvId).doSuccess {
            val tournId = tournamentId ?: tournId ?: return@doSuccess
                MusicHandler.processFailure(triviaService.getTournamentPlayerDetails(tournId)).doSuccess {
                    success = triviaService.purchaseWithPayment(tournId)
                }
        }
        return success
    }
    override suspend fun getScores(tournamentId: Int?): Completed<PlayerScoreDetails> {
        val tournId = tournamentId ?: tournId ?: return BaseFailure(BaseError.InvalidRequest)
        return triviaService.getScores(tournId) ?: BaseFailure(BaseError.InvalidRequest)
    }
    

    /**
     * Summaries and schedules need no stored tournament id, so these calls go straight to the
     * service.
     */
    override suspend fun summaryList(): Completed<TournamentSummaryListDetails> {
        return triviaService.summaryList()
    }
    
    override suspend fun getSchedules(
        scheduleId: Int,
        locationId: Int,
        channel: String
    ): Completed<TriviaSchedules> {
       return triviaService.getSchedules(scheduleId, locationId, channel )
    }
    
    
}
