package com.bradanix.core_kmm.barlink.viewmodel

internal suspend fun onShowCoroutine() {
    // The summary result is dropped and not passed to processFailure.
    AccountHandler.tournamentMgr.getTournamentSummary()
}
