package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.barlink.data.music.Album
import com.bradanix.core_kmm.barlink.data.music.PagingArg
import com.bradanix.core_kmm.barlink.data.music.SortType
import com.bradanix.core_kmm.barlink.util.ItemHolder
import com.bradanix.core_kmm.barlink.util.MusicManager

/**
 * Pages sort by release year; the loader ignores its argument and refetches the whole album by id
 * each time.
 */
fun MusicHandler.showAlbumScreen(album: Album) {
    navigate(MusicScreen.AlbumScreen(MusicManager(
        ItemHolder(album), true, ::onClickPlay, PagingArg(SortType.RELEASE_YEAR)
    ) { _ ->
        processFailure(musicRepo.getAlbum(album.id)).dataOrNull
    }))
}
