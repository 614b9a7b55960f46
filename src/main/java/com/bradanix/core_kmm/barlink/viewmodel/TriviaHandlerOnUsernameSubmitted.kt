package com.bradanix.core_kmm.barlink.viewmodel

internal suspend fun TriviaHandler.onUsernameSubmitted(username: String) {
    // Stores the name as given and keeps the other join-state fields.
    joinState.value = joinState.value.copy(
        usernameSubmitted = username
    )
}
