package com.bradanix.core_kmm.barlink.viewmodel

private suspend fun TriviaHandler.getTournamentScores() {
    val scoreResult = tournamentMgr.getTournamentScores()
    // Failures go to processFailureForTab; success needs nothing more here.
    processFailureForTab(scoreResult)
}
