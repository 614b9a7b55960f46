package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.barlink.data.GameStats
import com.bradanix.core_kmm.barlink.data.NextGamesSchedule

//region ——— PlayGameStatsZipper ———
internal class PlayGameStatsZipper() {
    /**
     * Pairs both values unchanged, including nulls; nothing is dropped here.
     */
    fun combine(stats: GameStats?, schedule: NextGamesSchedule?) = stats to schedule
}
//endregion
