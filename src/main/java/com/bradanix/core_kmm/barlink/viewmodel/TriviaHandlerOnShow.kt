package com.bradanix.core_kmm.barlink.viewmodel

internal suspend fun TriviaHandler.onShow() {
    // Suspends until the user has been loaded.
    userRepo.loadUser()
}
