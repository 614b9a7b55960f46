package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.barlink.data.LocationInfo

suspend fun LocationSearchHandler.toggleFavorite(selectedInfo: LocationInfo) {
    // Requests the opposite of the current flag; the result goes to processFailure.
    processFailure(locationRepo.updateFavoriteStatus(selectedInfo, !selectedInfo.isFavorite))
}
