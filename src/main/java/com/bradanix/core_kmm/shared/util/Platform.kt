/*
 * Android versions of the platform helpers for identity, screen size, hashing, device info, store
 * navigation, wiping data and crash reporting setup; reads that may throw fall back to fixed
 * values.
 */
package com.bradanix.core_kmm.shared.util

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import co.touchlab.crashkios.crashlytics.enableCrashlytics
import java.security.MessageDigest

val platform = Platform.Android
@JvmName("platformOf") fun getPlatform() = platform
enum class Platform {
    iOS, Android
}

data class UISize(val width: Int, val height: Int)

fun getScreenSize(): UISize =
    runCatching {
        /**
         * System resources give the whole display's metrics in pixels; any exception yields a 0 by
         * 0 size.
         */
        val metrics = Resources.getSystem().displayMetrics
        UISize(
            width = metrics.widthPixels,
            height = metrics.heightPixels
        )
    }.getOrElse { _ ->
        UISize(
            width = 0,
            height = 0
        )
    }

fun sha256(bytes: ByteArray): ByteArray {
    val digest = MessageDigest.getInstance("SHA-256")
    digest.update(bytes)
    // Returns the 32-byte SHA-256 hash of the input.
    return digest.digest()
}

val deviceInfo: DeviceInfoParam get() =
    runCatching {
        DeviceInfoParam(
            osVersion = Build.VERSION.RELEASE,
            model = Build.MODEL
        )
    }.getOrElse {
        // Used only if reading the Build fields throws.
        DeviceInfoParam(
            osVersion = "1.0",
            model = "test"
        )
    }

fun goToStore(isNSM: Boolean) {
    DeviceManager.permHandler.get()?.activity?.also {
        it.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${it.packageName}")))
    }
}

fun nukeData() {
    // Clears this app's user data; does nothing when no activity is reachable.
    DeviceManager.permHandler.get()?.activity?.also {
        ((it.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)?.clearApplicationUserData())
    }
}

fun setupKCrashlytics() {
    enableCrashlytics()
}
