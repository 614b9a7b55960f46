package com.bradanix.core_kmm.barlink.viewmodel

private suspend fun LocationSearchHandler.refreshPlayerLocations1() {
    // get stuff from player...
    locationRepo.loadFavorites()
    locationRepo.loadRecent()
    // Passing false loads the position without asking for permissions.
    locationRepo.loadCurrentLatLng(false)
}
