package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.barlink.data.GameStats
import com.bradanix.core_kmm.barlink.data.NextGamesSchedule

//region ——— PlayGameStatsHandler ———
internal class PlayGameStatsHandler {
    fun handle(statsPlus: Pair<GameStats?, NextGamesSchedule?>) {
        val stats = statsPlus.first
        val schedule = statsPlus.second
        // Navigation needs both values; if either is null the current screen stays as is.
        if (stats != null && schedule != null) {
            TriviaHandler.navigate(TriviaScreen.GameStatsScreen(stats, schedule.nextGames))
        }
    }
}
