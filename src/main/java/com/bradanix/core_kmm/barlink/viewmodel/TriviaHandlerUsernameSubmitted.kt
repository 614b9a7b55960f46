package com.bradanix.core_kmm.barlink.viewmodel

/**
 * The change event is set only when the username update succeeds.
 */
suspend fun TriviaHandler.usernameSubmitted(username: String) {
    processFailure(userRepo.updateUser(null, username)).doSuccess {
        setUsernameChangeEvent(UsernameUpdate.UsernameSuccess(username))
    }
}
