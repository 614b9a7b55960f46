package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.barlink.data.TournamentScheduleDetails

internal suspend fun TriviaHandler.getTournamentScheduleBlock(result: TournamentScheduleDetails) {
    if (result.nextTournament != null) {
        addTab(TriviaScreen.Tab.Tournament)
    } else {
        // With no next tournament, the tab is removed and the player is no longer treated as in a
        // tournament.
        _availableTabs.value -= TriviaScreen.Tab.Tournament
        isPlayerInTournament = false
    }

    getTournamentStandings()
    getTournamentScores()
    getTournamentSummary()
    getTournamentPlayerDetails()
}
