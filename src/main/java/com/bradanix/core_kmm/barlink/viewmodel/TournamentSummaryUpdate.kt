package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.barlink.data.TournamentSummaryListDetails

internal class TournamentSummaryUpdate() {
    operator fun invoke(details: TournamentSummaryListDetails) {
        // Replaces the whole list rather than merging it with earlier entries.
        AccountHandler._tournamentSummaryList.value = details.tournaments
    }
}
