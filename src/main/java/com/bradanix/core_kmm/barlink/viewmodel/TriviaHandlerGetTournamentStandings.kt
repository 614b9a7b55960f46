package com.bradanix.core_kmm.barlink.viewmodel

private suspend fun TriviaHandler.getTournamentStandings() {
    var result = tournamentMgr.getTournamentStandings()
    processFailureForTab(result)
    // Winners standings are fetched even if the first request failed, and each failure is reported
    // on its own.
    result = tournamentMgr.getTournamentWinnersStandings()
    processFailureForTab(result)
}
