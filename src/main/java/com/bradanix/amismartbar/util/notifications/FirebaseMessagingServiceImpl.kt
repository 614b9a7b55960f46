/*
 * Receives Firebase Cloud Messaging callbacks and turns each incoming message into a local
 * Notification that is posted at once. New tokens are passed to ConfigManager. Both a parsed
 * message and a failed one report a notification event to ConfigManager. After posting, the
 * display status is recorded from a coroutine on an IO scope owned by the service, and onDestroy
 * cancels that scope.
 */
package com.bradanix.amismartbar.util.notifications

import android.content.Context
import com.bradanix.core_kmm.barlink.util.ConfigManager
import com.bradanix.core_kmm.barlink.util.NotificationStatus
import com.bradanix.core_kmm.shared.util.BaseFailure
import com.bradanix.core_kmm.shared.util.Completed
import com.bradanix.core_kmm.shared.util.LogConfig
import com.bradanix.core_kmm.shared.util.toResource
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class FirebaseMessagingServiceImpl : FirebaseMessagingService() {
    /**
     * Reported by name to ConfigManager when a message cannot become a notification; of these,
     * only NO_MESSAGE_DATA is produced in this class.
     */
    private enum class FailReason {
        NO_CLICK_ACTION,
        CLICK_ACTION_NOT_HANDLED,
        NO_MESSAGE_DATA,
    }

    companion object {
        private fun handleAmiPushNotification(
            context: Context,
            remoteMessage: RemoteMessage,
        ): Completed<Notification> {
            // get displayed notification information
            val title: String?
            val body: String?

            val notification = remoteMessage.notification
            // The notification payload wins when present and is never mixed with data keys, so a
            // notification block with only a title ignores a data-side displayText.
            if (notification != null) {
                title = notification.title
                body = notification.body
            } else {
                title = remoteMessage.data["titleText"]
                body = remoteMessage.data["displayText"]
            }

            // A message needs a title or a body; data holding only notificationId fails, while a
            // lone body succeeds and shows an empty title.
            if (title == null && body == null) {
                return BaseFailure(FailReason.NO_MESSAGE_DATA)
            } else {
                // for ami pushed broadcasts, we want to parse this into a notification to display
                return Notification(
                    context,
                    remoteMessage.data,
                    title = title,
                    body = body,
                ).toResource()
            }
        }
    }

    /**
     * SupervisorJob keeps one failed launch from cancelling the others started for later tokens or
     * messages.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    val configManager = ConfigManager
    override fun onNewToken(token: String) {
        LogConfig.d(TAG, "Refreshed token: $token")
        scope.launch {
            configManager.onTokenReceived(token)
        }
    }
    private val TAG = "BarlinkFCMService"

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        LogConfig.d(TAG, "onMessageReceived: ${remoteMessage.data}")

        // On failure the event carries an empty type and the reason's name, so failed messages are
        // still reported.
        handleAmiPushNotification(
            context = this,
            remoteMessage = remoteMessage
        ).processWith(
            onFailure = { it: BaseFailure<FailReason> ->
                configManager.sendNotificationEvent(
                    true,
                    type = "",
                    it.error?.name
                )
            },
        ) {
            LogConfig.d(TAG, "onMessageReceived- parsed! - type: ${it.typeString}")
            configManager.sendNotificationEvent(true, type = it.typeString, null)
            onNotificationReceived(it)
        }
    }

    /**
     * The default priority of 0 maps to default importance in Notification; the only caller here
     * passes no priority.
     */
    private fun onNotificationReceived(notification: Notification, priority: Int = 0) {
        val displayed = notification.sendNotification(
            notification.generateContentIntent(),
            notification.notificationId,
            priority,
        )

        // The status is written off the main thread on the service scope, after the notification
        // has been posted.
        scope.launch {
            configManager.updateNotificationStatus(
                notification.notificationId,
                if (displayed) NotificationStatus.DISPLAYED else NotificationStatus.IGNORED,
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels launches still pending, such as a token upload in flight when the service stops.
        scope.cancel()
    }
}
