package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.barlink.data.TournamentPlayerDetails

internal fun TriviaHandler.getTournamentPlayerDetailsBlock(playerDetails: TournamentPlayerDetails) {
    // Having a last day joined is what marks the player as a tournament member.
    if (playerDetails.playerStatus.lastDayJoined != null) {
        connectPlayerToTournament()
    } else {
        isPlayerInTournament = false
    }
}
