package com.bradanix.core_kmm.barlink.viewmodel

internal suspend fun updateSongPurchaseConfirmationCoroutine(
    enabled: Boolean,
) {
    // Only songPurchaseConfirmation changes; other fields keep their current prefs.value values.
    AccountHandler.userRepo.updateNotificationPreferences(
        AccountHandler.prefs.value.copy(
            songPurchaseConfirmation = enabled,
        ),
    )
}
