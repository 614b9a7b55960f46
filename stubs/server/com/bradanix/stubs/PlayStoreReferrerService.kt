/*
 * Stands in for the Play Store's install-referrer service (com.android.vending's
 * GetInstallReferrerService), which the real installreferrer library binds to; Robolectric has no
 * store. [install] lists the store package and service on the device and answers the library's bind
 * with this Binder (the library's own AIDL stub), which hands back the referrer a test recorded for
 * an installed package, as the store does for the app it installed.
 */
package com.bradanix.stubs

import android.app.Application
import android.content.ComponentName
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Bundle
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService
import org.robolectric.Shadows.shadowOf

object PlayStoreReferrerService : IGetInstallReferrerService.Stub() {
    private const val STORE = "com.android.vending"
    /** Referrer per installed package, with the time the install began (seconds). */
    private val referrers = mutableMapOf<String, Pair<String, Long>>()

    /** The store's answer for the asking package: its referrer and click/install times, empty if it holds none. */
    override fun c(request: Bundle): Bundle = Bundle().apply {
        referrers[request.getString("package_name")]?.let { (referrer, began) ->
            putString("install_referrer", referrer)
            putLong("referrer_click_timestamp_seconds", began)
            putLong("install_begin_timestamp_seconds", began)
        }
    }

    /** Puts the store on the device and records that it installed [context]'s app from [referrer]. */
    fun install(context: Application, referrer: String) {
        referrers[context.packageName] = referrer to System.currentTimeMillis() / 1000
        val service = ComponentName(STORE, "com.google.android.finsky.externalreferrer.GetInstallReferrerService")
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = STORE; versionCode = 80837300; applicationInfo = ApplicationInfo().apply { packageName = STORE }
        })
        shadowOf(context.packageManager).addServiceIfNotPresent(service)
        shadowOf(context.packageManager).addIntentFilterForService(service, IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"))
        shadowOf(context).setComponentNameAndServiceForBindService(service, this)
    }
}
