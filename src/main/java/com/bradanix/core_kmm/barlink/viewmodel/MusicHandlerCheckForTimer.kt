package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.barlink.data.PlayQueue

private suspend fun MusicHandler.checkForTimer(firstRun: Boolean) {
    when (screen.value) {
        is MusicScreen.MainScreen -> {
            locationRepo.loadJukeboxDetails()
            // The main screen shows only the now-playing item; the upcoming list is always empty.
            _playQueue.value = PlayQueue(location.value?.musicDevice?.nowPlaying, listOf())
        }
        else -> {
            _playQueue.value = musicRepo.loadPlayQueue(firstRun).dataOrNull
        }
    }
}
