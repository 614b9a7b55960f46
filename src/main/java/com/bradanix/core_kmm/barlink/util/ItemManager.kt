/*
 * Loads paged items through the supplied loadPage function and exposes the merged list, the info
 * and the sort type as state flows. Loads run in the ScopeHolder scope, and each waits for the one
 * before it, so pages land in the order they were requested. Refresh and sort changes bump a
 * generation counter, so results from older loads are dropped.
 */
package com.bradanix.core_kmm.barlink.util

import com.bradanix.core_kmm.barlink.data.music.PagingArg
import com.bradanix.core_kmm.barlink.data.music.SortType
import com.bradanix.core_kmm.shared.util.ScopeHolder

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

open class ItemManager<X : Any, T : Any>(
    val holder: ItemHolder<X, T>,
    val onClickItem: (T) -> Unit,
    private val startPage: PagingArg = PagingArg(),
    private val hasPaging: Boolean = true,
    open val loadPage: suspend (PagingArg) -> ItemHolder<X, T>?
) : ScopeHolder() {

    var currPage: PagingArg = startPage
        private set
    protected val _items = MutableStateFlow<List<T>>(emptyList())
    val items = _items.asStateFlow()
    private val _info: MutableStateFlow<X> = MutableStateFlow(holder.info)
    val info = _info.asStateFlow()
    private val _sortType = MutableStateFlow(currPage.sortType)
    val sortType = _sortType.asStateFlow()
    private var loadJob: Job? = null
    /**
     * Incremented on refresh or sort change; a load started under an older value discards its
     * result.
     */
    private var generation = 0

    init {
        load(startPage)
    }

    open fun updateInfo(info: X) {
        _info.value = info
    }

    fun refresh() {
        _items.value = emptyList()
        generation++
        loadJob = null
        currPage = currPage.copy(page = 1)
        load(currPage)
    }

    @Suppress("SameParameterValue")
    fun onSortChanged(sortType: SortType) {
        if (sortType != _sortType.value) {
            _items.value = emptyList()
            currPage = startPage.copy(sortType = sortType)
            _sortType.value = currPage.sortType
            generation++
            loadJob = null
            load(currPage)
        }
    }

    fun nextPage(force: Boolean = false) {
        // With 20 results per page, 40 items requests page 3, while 35 means the last page came
        // back short and paging stops; an empty list also passes the check.
        if (force || hasPaging && items.value.size % currPage.resultsPerPage == 0) {
            currPage = currPage.copy(page = currPage.page + 1)
            load(currPage)
        }
    }

    internal fun removeItem(item: T) {
        _items.value = _items.value.filter { it != item }
    }

    private fun load(page: PagingArg) {
        // Captured so this load joins it first; refresh and onSortChanged clear it so a new load
        // does not wait on a discarded one.
        val previous = loadJob
        val gen = generation
        loadJob = scope.launch {
            previous?.join()
            if (gen != generation) return@launch
            loadPage(page)?.takeIf { gen == generation }?.let { holder ->
                _info.value = holder.info
                // Page 1 replaces the items; later pages append in the order they were requested.
                _items.value = if (page.page == 1) holder.items else _items.value + holder.items
            }
        }
    }
}
