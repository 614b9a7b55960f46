package com.bradanix.core_kmm.barlink.viewmodel

class AccountHandlerUpdateTournamentId(val id: Int) {
    suspend operator fun invoke() {
            // The id is set first so the four fetches below load this tournament; the screen opens
            // only after they return.
            AccountHandler.tournamentMgr.updateTournamentId(id)
            AccountHandler.tournamentMgr.getTournamentScores()
            AccountHandler.tournamentMgr.getTournamentStandings()
            AccountHandler.tournamentMgr.getTournamentWinnersStandings()
            AccountHandler.tournamentMgr.getTournamentPlayerDetails()

        AccountHandler.navigate(AccountScreen.TournamentDetails)
    }
}
