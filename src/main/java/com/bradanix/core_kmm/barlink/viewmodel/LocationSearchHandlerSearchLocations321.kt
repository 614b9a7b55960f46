package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.barlink.data.LatLngAddress
import com.bradanix.core_kmm.barlink.repository.BackendManager

private suspend fun LocationSearchHandler.searchLocations321(address: LatLngAddress) {
    // The query shows the address text; the search sends empty text plus coordinates.
    _query.value = address.formattedAddress
    locationRepo.loadSearch(
        "",
        address.toLatLng(),
        BackendManager.secretSettings.onlyOnlineLocations
    )
}
