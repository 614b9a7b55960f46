/*
 * Wraps a push payload into an Android notification that opens the app with the payload attached.
 * The builder is configured once at construction; generateContentIntent builds the tap action, and
 * sendNotification applies it with a priority, creates the channel and posts. The payload's id
 * keys both the notification and the PendingIntent request code, so a repeated id replaces an
 * earlier notification.
 */
package com.bradanix.amismartbar.util.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import androidx.core.app.NotificationCompat
import com.bradanix.amismartbar.R
import com.bradanix.amismartbar.util.data.toBundle
import com.bradanix.core_kmm.barlink.data.BaseNotification
import com.bradanix.core_kmm.barlink.util.AppConfig

class Notification(
    private val context: Context,
    private val data: Map<String, String>,
    title: String?,
    body: String?,
) : BaseNotification(data) {
    /**
     * This channel id must stay equal to the one created in sendNotification.
     */
    private val builder = NotificationCompat.Builder(context, "AMI Music Notification Channel")
        .setSmallIcon(AppConfig.appIconMonocolor.resource.drawableResId)
        .setColor(context.getColor(R.color.ic_ami_logo_background))
        .setOnlyAlertOnce(true)
        .setAutoCancel(true)
        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
        .apply {
            setContentTitle(title ?: "")
            setContentText(body ?: "")
            // Lets a long body expand beyond one line.
            setStyle(NotificationCompat.BigTextStyle().bigText(body))
        }

    /**
     * A missing id falls back to 0; a non-numeric value such as "abc" makes toInt throw during
     * construction.
     */
    val notificationId = data["notificationId"]?.toInt() ?: 0

    fun generateContentIntent(): PendingIntent {
        // With the id as request code and FLAG_UPDATE_CURRENT, two notifications with the same id
        // share one PendingIntent whose extras are replaced by the newest.
        return PendingIntent.getActivity(
            context,
            notificationId,
            Intent("com.bradanix.FROM_NOTIFICATION")
                .makeInternal(context)
                .putExtras(data.toBundle())
                .putExtra("amismartbar.util.notifications.notificationId", notificationId),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    fun sendNotification(
        pendingIntent: PendingIntent,
        notificationId: Int,
        notificationPriority: Int = 0,
    ): Boolean {
        // Builder priority matters on devices before Android 8; newer ones use the channel
        // importance below.
        builder.setPriority(notificationPriority)
        builder.setContentIntent(pendingIntent)

        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Any nonzero priority, negative ones included, maps to high importance.
        val importance = if (notificationPriority == 0) {
            NotificationManager.IMPORTANCE_DEFAULT
        } else {
            NotificationManager.IMPORTANCE_HIGH
        }

        val channel = NotificationChannel(
            "AMI Music Notification Channel",
            "AMI Music Notification Channel",
            importance,
        )
        channel.enableVibration(true)
        channel.vibrationPattern = longArrayOf(300, 300)

        // Recreating an existing channel keeps the user's settings, and its importance can only be
        // lowered this way, so a later high-priority send won't raise it.
        notificationManager.createNotificationChannel(channel)

        notificationManager.notify(
            notificationId,
            builder.build(),
        )

        return true
    }
}
