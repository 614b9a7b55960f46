package com.bradanix.core_kmm.barlink.viewmodel

private suspend fun LocationSearchHandler.loadCurrentLatLng2(
    askPermissions: Boolean,
    onFinishAsk: () -> Unit,
) {
    // load the current LatLng before running the search
    locationRepo.loadCurrentLatLng(askPermissions)
    // Runs after the position load finishes, before the search starts.
    onFinishAsk()
    // now run the search
    searchLocations()
}
