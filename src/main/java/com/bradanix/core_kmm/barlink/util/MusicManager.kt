/*
 * Manages a music list on top of ItemManager, adding a multi-select flag and an optional sort
 * option. The secondary constructors map other argument names onto the primary one. Whether
 * multi-select is available depends on the device and user held by MusicHandler. Clicking
 * multi-select hands this manager to MusicHandler.
 */
package com.bradanix.core_kmm.barlink.util

import com.bradanix.core_kmm.barlink.data.music.Music
import com.bradanix.core_kmm.barlink.data.music.PagingArg
import com.bradanix.core_kmm.barlink.data.music.SelectionCode
import com.bradanix.core_kmm.barlink.data.music.SortOption
import com.bradanix.core_kmm.barlink.viewmodel.MusicHandler

open class MusicManager<X : Any, T: Music>(
    holder: ItemHolder<X, T>,
    val hasMultiSelect: Boolean,
    onClickItem: (T) -> Unit,
    startPage: PagingArg = PagingArg(),
    val sortOption: SortOption? = null,
    hasPaging: Boolean = true,
    loadPage: suspend (PagingArg) -> ItemHolder<X, T>?
): ItemManager<X,T>(holder,onClickItem,startPage,hasPaging,loadPage) {
    // The other names callers use: preloadedItems/musicHolder for holder, showIndices/allowFavorites for
    // hasMultiSelect, onClick/onPlayClick for onClickItem, initialSortType for startPage, cacheResults for
    // hasPaging, loader/allItemsLoader for loadPage. isSortable = false is what a null sortOption already means.
    constructor(
        preloadedItems: ItemHolder<X, T>, onClick: (T) -> Unit, showIndices: Boolean, initialSortType: PagingArg = PagingArg(),
        sortOption: SortOption? = null, cacheResults: Boolean = true, loader: suspend (PagingArg) -> ItemHolder<X, T>?,
    ) : this(preloadedItems, showIndices, onClick, initialSortType, sortOption, cacheResults, loader)

    constructor(
        musicHolder: ItemHolder<X, T>, onPlayClick: (T) -> Unit, allowFavorites: Boolean, isSortable: Boolean,
        allItemsLoader: suspend (PagingArg) -> ItemHolder<X, T>?,
    ) : this(musicHolder, allowFavorites, onPlayClick, loadPage = allItemsLoader)

    fun isMultiSelectEnabled(): Boolean {
        // This is true only when a music device is set, that device is not in freeplay, and a user
        // is present; with no device it is false.
        return MusicHandler.musicDevice?.let { !it.isFreeplay && MusicHandler.user.value != null } ?: false
    }

    fun onClickMultiSelect() {
        MusicHandler.onClickMultiSelect(this)
    }

    companion object {
        /**
         * Multi-select is on and paging is off here, and the loader just returns the given holder,
         * so any reload yields the same items.
         */
        fun<X : Any, T: Music> empty(holder: ItemHolder<X,T>, code: SelectionCode, onClickItem: (T) -> Unit): MusicManager<X,T> {
            return MusicManager(holder,true,onClickItem, hasPaging = false, loadPage = { holder })
        }
    }
}
