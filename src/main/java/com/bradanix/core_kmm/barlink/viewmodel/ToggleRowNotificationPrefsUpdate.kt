package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.barlink.data.user.NotificationPrefData
import com.bradanix.core_kmm.shared.ui.DynamicToggle
import kotlin.jvm.internal.Ref

/**
 * Saves the notification preferences. If save fails, reset the local prefs to the current value, then revert the
 * toggle.
 * */
internal class ToggleRowNotificationPrefsUpdate(
    private val localPrefs: Ref.ObjectRef<NotificationPrefData>,
    private val toggle: DynamicToggle,
) {
    /**
     * Runs the save with the current local prefs; the block below runs only when processFailure
     * reports the save failed.
     */
    suspend operator fun invoke() {
        AccountHandler.processFailure(AccountHandler.userRepo.updateNotificationPreferences(localPrefs.element)) {
            // Local edits are dropped for the last value in AccountHandler.prefs, so the next save
            // starts from that.
            localPrefs.element = AccountHandler.prefs.value
            toggle.isChecked.value = toggle.isChecked.value.not()
        }
    }
}
