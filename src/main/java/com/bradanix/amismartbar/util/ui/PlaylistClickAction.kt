/*
 * Binds one playlist to its alert as a no-argument action that passes the playlist to
 * onClickPlaylist.
 */
package com.bradanix.amismartbar.util.ui

import com.bradanix.core_kmm.barlink.data.CustomAlert
import com.bradanix.core_kmm.barlink.data.music.Playlist

class PlaylistClickAction(
    private val alert: CustomAlert.PlaylistAlert,
    private val playlist: Playlist
) : Function0<Unit> {
    override fun invoke() {
        alert.onClickPlaylist(playlist)
    }
}
