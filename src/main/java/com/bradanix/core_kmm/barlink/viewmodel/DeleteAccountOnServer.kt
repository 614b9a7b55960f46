package com.bradanix.core_kmm.barlink.viewmodel

suspend fun AccountHandler.deleteAccountOnServer() {
    userRepo.deleteUser()
        .processFailure()
        .doSuccess {
            // Local data is only wiped after the server deletion succeeds.
            showDeletingAccountAndWipe()
        }
}
