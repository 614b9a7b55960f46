/*
 * Each main page entry is one of two cases: a content block pairing its own LazyListState with an
 * ItemHolder of list metadata and music, or an Ad.
 */
package com.bradanix.amismartbar.checked_in.music

import androidx.compose.foundation.lazy.LazyListState

import com.bradanix.core_kmm.barlink.data.Ad
import com.bradanix.core_kmm.barlink.data.music.ListMetadata
import com.bradanix.core_kmm.barlink.data.music.Music
import com.bradanix.core_kmm.barlink.util.ItemHolder

sealed class MainPageItem {
    data class Content(val scrollState: LazyListState, val holder: ItemHolder<ListMetadata, Music>): MainPageItem()
    data class Advertisement(val ad: Ad): MainPageItem()
}
