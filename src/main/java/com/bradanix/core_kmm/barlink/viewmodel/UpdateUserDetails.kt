package com.bradanix.core_kmm.barlink.viewmodel

suspend fun AccountHandler.updateUserDetails(newEmail: String, newUsername: String) {
    // Read before the update so the alert compares against the pre-update email.
    val oldEmail = user.value?.email

    userRepo.updateUser(newEmail, newUsername)
        .processFailure()
        .doSuccess {
            showEmailChangeAlert(oldEmail, newEmail)
        }
}
