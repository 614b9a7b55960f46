package com.bradanix.core_kmm.barlink.viewmodel

internal fun playlistNameInfoUpdate(name: String) {
    // Only the user playlist screen shows the playlist name
    val scr = MusicHandler.screen.value as? MusicScreen.UserPlaylistScreen
    // Does nothing off that screen or without a mgr; copy keeps the other info fields.
    scr?.mgr?.let { mgr -> mgr.updateInfo(mgr.info.value.copy(name = name)) }
}
