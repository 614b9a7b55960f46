/*
 * Lists the display modes for a music item; only MultiSelect and Edit carry data: a selection flag
 * and a delete callback taking the Music.
 */
package com.bradanix.amismartbar.checked_in.music.compose

import com.bradanix.core_kmm.barlink.data.music.Music

sealed class MusicItemMode {
    data object Normal: MusicItemMode()
    data class MultiSelect(val isSelected: Boolean): MusicItemMode()
    data class Edit(val onClickDelete: (Music) -> Unit): MusicItemMode()
    data object Queue: MusicItemMode()
    data object Track: MusicItemMode()
    data object Ranked: MusicItemMode()
}
