/*
 * Holds tournament state for the UI. Each suspend loader calls TriviaRepo and, only on success
 * through doSuccess, writes the result into a private MutableStateFlow that is exposed read-only.
 * The id stored by updateTournamentId is shared by the join, standings, scores and player-detail
 * calls, so it should be set before them; until then they receive null. Loading player details
 * also decides which tabs to show from the tournament status.
 */
package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.CoreRes
import com.bradanix.core_kmm.barlink.data.PlayerScoreDetails
import com.bradanix.core_kmm.barlink.data.TournamentPlayerDetails
import com.bradanix.core_kmm.barlink.data.TournamentScheduleDetails
import com.bradanix.core_kmm.barlink.data.TournamentStandings
import com.bradanix.core_kmm.barlink.data.TournamentStatus
import com.bradanix.core_kmm.barlink.data.TournamentSummaryListDetails
import com.bradanix.core_kmm.barlink.repository.TriviaRepo
import com.bradanix.core_kmm.barlink.util.AppConfig
import com.bradanix.core_kmm.shared.util.Completed
import com.bradanix.core_kmm.shared.util.ScopeHolder
import dev.icerock.moko.resources.desc.StringDesc
import dev.icerock.moko.resources.format
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.koin.core.component.inject

class TournamentManager : ScopeHolder() {
    companion object {
        /**
         * Lives in the companion, so one value is shared by every TournamentManager. It is null
         * until set, true after a successful join, and otherwise records whether the summary lists
         * any tournaments.
         */
        val showTournamentHistory = MutableStateFlow<Boolean?>(null)
    }

    private val triviaRepo by inject<TriviaRepo>()

    /**
     * Null until updateTournamentId runs; the repo calls below receive it as it stands, null
     * included.
     */
    private var tournamentId: Int? = null

    private val _tournamentSchedule = MutableStateFlow<TournamentScheduleDetails?>(null)
    val tournamentSchedule = _tournamentSchedule.asStateFlow()

    private val _tournamentStandings = MutableStateFlow<TournamentStandings?>(null)
    val tournamentStandings = _tournamentStandings.asStateFlow()

    private val _tournamentWinnerStandings = MutableStateFlow<TournamentStandings?>(null)
    val tournamentWinnerStandings = _tournamentWinnerStandings.asStateFlow()

    private val _tournamentPlayerDetails = MutableStateFlow<TournamentPlayerDetails?>(null)
    val tournamentPlayerDetails = _tournamentPlayerDetails.asStateFlow()

    private val _tournamentScores = MutableStateFlow<PlayerScoreDetails?>(null)
    val tournamentScores = _tournamentScores.asStateFlow()

    private val _tournamentSummary = MutableStateFlow<TournamentSummaryListDetails?>(null)
    val tournamentSummary = _tournamentSummary.asStateFlow()

    private val _tabs = MutableStateFlow(emptyList<TournamentDetailsTab>())
    val tabs = _tabs.asStateFlow()

    fun clearTournamentSummary() {
        // Resets only the shared flag; _tournamentSummary keeps its last loaded value.
        showTournamentHistory.value = null
    }

    /**
     * The id falls back to the repo's tournId and then to an empty string when neither is set, so
     * the URL is always built.
     */
    fun getRulesWebUrl(): StringDesc {
        return CoreRes.strings.tap_here_webview_url.format(
            AppConfig.currEnv.tournamentWebService,
            tournamentId ?: triviaRepo.tournId ?: ""
        )
    }

    /**
     * Passes the call straight through; unlike the other loaders, the result is not kept in any
     * flow here.
     */
    suspend fun getSchedules(scheduleId: Int, locationId: Int) =
        triviaRepo.getSchedules(scheduleId, locationId)

    suspend fun joinTournament(tvId: Int) =
        triviaRepo.joinTournament(tvId, tournamentId).doSuccess {
            // Marks history as available straight away, without reloading the summary.
            showTournamentHistory.value = true
        }

    suspend fun getTournamentSchedule(tvId: Int) =
        triviaRepo.getTournamentSchedule(tvId).doSuccess {
            _tournamentSchedule.value = it
        }

    suspend fun getTournamentWinnersStandings() =
        triviaRepo.getTournamentStandings(tournamentId, onlyWinners = true).doSuccess {
            _tournamentWinnerStandings.value = it
        }

    suspend fun getTournamentStandings() =
        triviaRepo.getTournamentStandings(tournamentId, onlyWinners = false).doSuccess {
            _tournamentStandings.value = it
        }

    suspend fun getTournamentScores() =
        triviaRepo.getScores(tournamentId).doSuccess {
            _tournamentScores.value = it
        }

    suspend fun getTournamentSummary(): Completed<TournamentSummaryListDetails> =
        triviaRepo.summaryList().doSuccess {
            // The flag is written before the summary flow, so observers of the flag can see it
            // change first.
            showTournamentHistory.value = it.tournaments.isNotEmpty()
            _tournamentSummary.value = it
        }

    suspend fun getTournamentPlayerDetails() =
        triviaRepo.getTournamentPlayerDetails(tournamentId).doSuccess {
            _tournamentPlayerDetails.value = it
            // This when has no else branch, so its six cases must cover every TournamentStatus,
            // and a new status needs a branch here. Invalid, Scheduled and Starting show only
            // Details and Prizes. Running adds Score and Standing, while Awarding and Complete
            // show Winner in place of Standing.
            _tabs.value = when (it.status) {
                TournamentStatus.Invalid -> listOf(
                    TournamentDetailsTab.Details,
                    TournamentDetailsTab.Prizes
                )

                TournamentStatus.Scheduled -> listOf(
                    TournamentDetailsTab.Details,
                    TournamentDetailsTab.Prizes
                )

                TournamentStatus.Starting -> listOf(
                    TournamentDetailsTab.Details,
                    TournamentDetailsTab.Prizes
                )

                TournamentStatus.Running -> listOf(
                    TournamentDetailsTab.Details,
                    TournamentDetailsTab.Prizes,
                    TournamentDetailsTab.Score,
                    TournamentDetailsTab.Standing
                )

                TournamentStatus.Awarding -> listOf(
                    TournamentDetailsTab.Details,
                    TournamentDetailsTab.Prizes,
                    TournamentDetailsTab.Score,
                    TournamentDetailsTab.Winner
                )

                TournamentStatus.Complete -> listOf(
                    TournamentDetailsTab.Details,
                    TournamentDetailsTab.Prizes,
                    TournamentDetailsTab.Score,
                    TournamentDetailsTab.Winner
                )
            }
        }

    /**
     * Only stores the id and does not clear flows loaded for an earlier id, so callers reload the
     * data after changing it.
     */
    fun updateTournamentId(id: Int) {
        tournamentId = id
    }
}
