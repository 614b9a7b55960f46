package com.bradanix.amismartbar

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import androidx.test.core.app.ApplicationProvider
import com.bradanix.stubs.StubBackend
import com.facebook.internal.FacebookInitProvider
import com.google.firebase.provider.FirebaseInitProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The host's part before MainActivity starts: the stand-in servers (fresh state), a device with
 * location and notification permission granted and a location set (downtown Boston, read through
 * ShadowPlayLocation), INTERNET granted as at install, and Firebase and the Facebook SDK started the
 * way Android starts the manifest's providers at process start (Robolectric creates providers only on
 * first use). [before] edits the stand-ins' fresh state before the app's start-up calls reach them.
 */
fun hostReady(before: () -> Unit = {}): Application {
    StubBackend.start(); StubBackend.reset(); before()
    val context = ApplicationProvider.getApplicationContext<Application>()
    shadowOf(context).grantPermissions(
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS
    )
    val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
        latitude = 42.3601; longitude = -71.0589; time = System.currentTimeMillis()
    })
    Robolectric.setupContentProvider(FirebaseInitProvider::class.java, context.packageName + ".firebaseinitprovider")
    facebookSdkStarted(context)
    return context
}

/** The device's part for the Facebook SDK: INTERNET (a normal permission) granted at install, its manifest provider started. */
fun facebookSdkStarted(context: Application) {
    shadowOf(context).grantPermissions(Manifest.permission.INTERNET)
    Robolectric.setupContentProvider(FacebookInitProvider::class.java, context.packageName + ".FacebookInitProvider")
}

/** Clicks onboarding's arrow button [steps] times, as a user passing onboarding does, each time waiting for the next screen. */
fun AppDriver.passOnboarding(steps: Int = 3) = repeat(steps) {
    val before = texts()
    clickButton()
    settle(PATIENCE) { drawFrames(); texts() != before }
    settle(300)
}
