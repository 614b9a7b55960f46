package com.bradanix.core_kmm.barlink.viewmodel

private suspend fun TriviaHandler.getTournamentSummary() {
    val result = tournamentMgr.getTournamentSummary()
    // Failures go to processFailureForTab; success needs nothing more here.
    processFailureForTab(result)
}
