package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.barlink.data.music.Song
import com.bradanix.core_kmm.barlink.util.MusicManager

import dev.icerock.moko.resources.desc.StringDesc

import kotlinx.coroutines.flow.collectLatest

private suspend fun favoritesSortObserver(manager: MusicManager<StringDesc, Song>) {
    // collectLatest cancels an unfinished save once a newer sort type arrives, so the latest wins.
    manager.sortType.collectLatest {
        MusicHandler.musicRepo.setFavoritesSortType(it)
    }
}
