package com.bradanix.core_kmm.barlink.viewmodel

private suspend fun LocationSearchHandler.refreshRecent1() {
    // Failures from loading recent locations are passed to processFailure.
    processFailure(locationRepo.loadRecent())
}
