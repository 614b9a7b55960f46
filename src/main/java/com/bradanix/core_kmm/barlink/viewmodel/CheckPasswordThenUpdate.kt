package com.bradanix.core_kmm.barlink.viewmodel

suspend fun AccountHandler.checkPasswordThenUpdate(currentPw: String, newEmail: String, newUsername: String) {
    userRepo.checkPassword(currentPw)
        .processFailure()
        .doSuccess {
            // Details are only updated once the current password check succeeds.
            updateUserDetails(newEmail, newUsername)
        }
}
