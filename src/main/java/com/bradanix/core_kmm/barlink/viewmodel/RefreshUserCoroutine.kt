package com.bradanix.core_kmm.barlink.viewmodel

internal suspend fun refreshUserCoroutine() {
    // Whatever loadUser returns is discarded here.
    AccountHandler.userRepo.loadUser()
}
