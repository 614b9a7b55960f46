package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.barlink.data.music.Music

private fun viewAllItemClickReference(music: Music) {
    // Every music item click goes through MusicHandler's shared item handler.
    MusicHandler.onClickItem(music)
}
