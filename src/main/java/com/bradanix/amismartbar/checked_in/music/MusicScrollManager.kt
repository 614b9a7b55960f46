/*
 * Bundles a MusicManager with a LazyListState so both travel together as one value.
 */
package com.bradanix.amismartbar.checked_in.music

import androidx.compose.foundation.lazy.LazyListState

import com.bradanix.core_kmm.barlink.data.music.Music
import com.bradanix.core_kmm.barlink.util.MusicManager

data class MusicScrollManager<X : Any, T: Music>(
    val manager: MusicManager<X, T>,
    val scrollState: LazyListState
)
