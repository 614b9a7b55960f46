package com.bradanix.core_kmm.barlink.viewmodel

class AccountHandlerUpdatePassword(val currentPassword: String, val newPassword: String) {
    suspend operator fun invoke() {
        val response = AccountHandler.userRepo.updateUserPassword(
            currentPassword,
            newPassword
        )

        // Navigates back only when the password update succeeds; any other response is left to
        // processFailure.
        AccountHandler.processFailure(response).doSuccess {
            AccountHandler.onBackClick()
        }
    }
}
