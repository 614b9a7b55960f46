/*
 * Decodes the notification settings reply: the song purchase confirmation switch plus one opt-in
 * entry per notification type.
 */
package com.bradanix.core_kmm.barlink.data.user

import kotlinx.serialization.Serializable

/**
 * The player's notification settings as user/getNotificationPreferences returns them.
 */
@Serializable
data class NotificationPrefData(
    val songPurchaseConfirmation: Boolean = true,
    val notifications: List<NotificationPref> = emptyList(),
) {
    /**
     * One switch; receiver names what it targets by type and id, which are empty or 0 when absent.
     */
    @Serializable
    data class NotificationPref(
        val name: String = "",
        val optIn: Boolean = false,
        val notificationType: String = "",
        val receiver: Receiver = Receiver(),
    )

    @Serializable
    data class Receiver(val receiverType: String = "", val id: Int = 0)
}
