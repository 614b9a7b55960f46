package com.bradanix.amismartbar

import android.content.Context
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.tasks.Tasks
import java.lang.reflect.Proxy
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The host's part: Google Play services are not on Robolectric's device, so this shadow stands in for their
 * location service. The settings check passes and the fused provider answers one fix with the location the
 * test set on the device's LocationManager (Robolectric's ShadowLocationManager.simulateLocation); no location
 * set, no fix. Use with @Config(shadows = [ShadowPlayLocation::class], instrumentedPackages = [PLAY_LOCATION]).
 */
@Implements(LocationServices::class)
class ShadowPlayLocation {
    companion object {
        const val PLAY_LOCATION = "com.google.android.gms.location"

        private inline fun <reified T> client(crossinline call: (String, Array<Any?>) -> Any?): T =
            Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, m, args -> call(m.name, args ?: arrayOf()) } as T

        @JvmStatic @Implementation
        fun getSettingsClient(context: Context): SettingsClient = client { name, _ ->
            if (name == "checkLocationSettings") Tasks.forResult(null) else throw UnsupportedOperationException(name)
        }

        @JvmStatic @Implementation
        fun getFusedLocationProviderClient(context: Context): FusedLocationProviderClient = client { name, args ->
            val lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            when (name) {
                "requestLocationUpdates" -> {
                    val callback = args.firstNotNullOf { it as? LocationCallback }
                    val fix = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER) ?: lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                    val looper = args.firstNotNullOfOrNull { it as? Looper } ?: Looper.getMainLooper()
                    if (fix != null) Handler(looper).post { callback.onLocationResult(LocationResult.create(listOf(fix))) }
                    Tasks.forResult(null)
                }
                "removeLocationUpdates" -> Tasks.forResult(null)
                else -> throw UnsupportedOperationException(name)
            }
        }
    }
}
