package com.bradanix.core_kmm.barlink.viewmodel

private suspend fun LocationSearchHandler.refreshFavorites1() {
    // Failures from loading favorites are passed to processFailure.
    processFailure(locationRepo.loadFavorites())
}
