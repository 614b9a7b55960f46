package com.bradanix.core_kmm.barlink.viewmodel

// Only looks up the typed query when there are no results and the query is not blank-empty.
suspend fun LocationSearchHandler.searchLocationsRequest() {
    if (search.value.isNotEmpty()) return
    // A whitespace-only query is not empty, so it still reaches loadLatLng.
    val queryString = query.value.ifEmpty { null } ?: return
    locationRepo.loadLatLng(queryString)
        .doSuccess(LocationSearchHandler::searchLocationsSuccess)
}
