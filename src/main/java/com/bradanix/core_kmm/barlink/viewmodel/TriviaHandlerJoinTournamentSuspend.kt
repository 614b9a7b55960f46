package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.barlink.data.PurchaseWithPaymentResponse
import com.bradanix.core_kmm.barlink.data.TournamentStatus

private suspend fun TriviaHandler.joinTournamentSuspend(response: PurchaseWithPaymentResponse) {
    val playerDetails = tournamentMgr.tournamentPlayerDetails.value
    // Missing player details count as not in the tournament. Only Running counts as in.
    isPlayerInTournament = (playerDetails?.status == TournamentStatus.Running)
    // Resets purchaseStatus and keeps the other join-state fields.
    joinState.value = joinState.value.copy(
        purchaseStatus = false
    )
}
