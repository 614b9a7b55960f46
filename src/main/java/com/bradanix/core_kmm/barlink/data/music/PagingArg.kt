/*
 * Groups a request's paging options: sort order, page number (default 1) and page size.
 */
package com.bradanix.core_kmm.barlink.data.music

import com.bradanix.core_kmm.barlink.util.RESULTS_PER_PAGE

data class PagingArg(
    val sortType: SortType = SortType.FROM_SERVER,
    val page: Int = 1,
    val resultsPerPage: Int = RESULTS_PER_PAGE
)
