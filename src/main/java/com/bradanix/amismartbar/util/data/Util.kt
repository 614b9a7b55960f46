/*
 * Helpers for finding the hosting activity behind a context, turning a string map into a Bundle,
 * sharing recent logs and posting a sample notification. Log sharing runs logcat, writes its text
 * to the cache directory, then hands a FileProvider content URI with read permission to a chooser.
 */
package com.bradanix.amismartbar.util.data

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.core.content.FileProvider
import com.bradanix.amismartbar.util.notifications.Notification
import java.io.File

/**
 * Recurses through ContextWrapper.baseContext until a ComponentActivity turns up; an application
 * context, or an Activity that is not a ComponentActivity, ends at null.
 */
fun Context.getActivity(): Activity? = when (this) {
    is ComponentActivity -> this
    is ContextWrapper -> baseContext.getActivity()
    else -> null
}

fun Map<String, String>.toBundle() = Bundle().apply { forEach { (key, value) -> putString(key, value) } }

fun shareLogs(
    context: Context,
) {
    try {
        // -d dumps and exits instead of streaming, so readText can finish; -t 500 limits the dump
        // to the last 500 lines.
        val process = Runtime.getRuntime().exec("logcat -t 500 -d")
        val out = process.inputStream.bufferedReader().use { it.readText() }

        try {
            val logFile = File(context.cacheDir, "logs.txt")

            logFile.outputStream().use {
                it.write(out.toByteArray())
            }

            // The authority must match a provider declared as the package name plus
            // ".fileprovider", otherwise getUriForFile throws and the inner catch only prints the
            // trace.
            val logFileUri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", logFile)
            val intent = Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_STREAM, logFileUri)
                type = "text/plain"
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }

            context.startActivity(Intent.createChooser(intent, null))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    } catch (e: Exception) {
        e.printStackTrace()
        return
    }
}

fun sendTestNotification(context: Context) {
    val notif = Notification(
        context,
        mapOf(),
        title = "Test Notification",
        body = "Example body text"
    )

    notif.sendNotification(
        notif.generateContentIntent(),
        notif.notificationId,
    )
}
