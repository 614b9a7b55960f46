package com.bradanix.core_kmm.barlink.viewmodel

suspend fun AccountHandler.logOut() {
    // If clearing throws, userRepo.logOut is never reached.
    tournamentMgr.clearTournamentSummary()
    userRepo.logOut()
}
