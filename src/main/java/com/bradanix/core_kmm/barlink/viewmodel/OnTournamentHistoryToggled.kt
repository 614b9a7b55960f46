package com.bradanix.core_kmm.barlink.viewmodel

fun onTournamentHistoryToggled(showTournamentHistory: Boolean) {
    val showTournamentHistory = TournamentManager.showTournamentHistory.value
    // Rebuilds the personal list for the tournament-history value held by TournamentManager.
    AccountHandler.generatePersonalList(showTournamentHistory)
}
