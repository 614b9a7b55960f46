/*
 * Asks Android for location and notification permissions and reads a single device position as a
 * LatLng. getPermission and getNotificationPermission go through the PermissionHandler held weakly
 * in the companion. That handler supplies the activity that shows the dialog and the stream on
 * which results come back. getGeo checks permission, then location settings via checkSettings,
 * then starts updates through getLocationUpdate, whose callback completes a CompletableDeferred
 * that getGeo awaits. Until initialize registers a handler, location permission requests resolve
 * to false and no settings dialog can be shown.
 */
package com.bradanix.core_kmm.shared.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Lifecycle
import com.bradanix.core_kmm.shared.model.LatLng
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes
import java.lang.ref.WeakReference
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent

class DeviceManager (private val context: Context): ScopeHolder(), IDeviceManager, KoinComponent{
    companion object {
        val REQ_CODE_LOCATION = 100
        val REQ_CODE_NOTIFICATION = 101
        /**
         * Held weakly so this object does not keep the handler or its activity alive; get()
         * returns null before initialize runs or once the handler is collected, and every caller
         * treats that as having no handler.
         */
        var permHandler: WeakReference<PermissionHandler> = WeakReference(null)
        fun initialize(permHandler: PermissionHandler) {
            this.permHandler = WeakReference(permHandler)
        }
    }

    /**
     * Suspends until Play services reports whether the device's location settings satisfy the
     * request. A RESOLUTION_REQUIRED failure shows the system dialog only when a resolver activity
     * is at least RESUMED. The call still resumes false at once, so the user's choice in that
     * dialog does not feed back into this result.
     */
    private suspend fun checkSettings(
        locationRequest: LocationRequest,
        context: Context,
        resolver: ComponentActivity?
    ): Boolean = suspendCoroutine { continuation ->
        val builder = LocationSettingsRequest.Builder()
            .addLocationRequest(locationRequest)
        val client = LocationServices.getSettingsClient(context)
        client.checkLocationSettings(builder.build())
            .addOnCompleteListener { task ->
                if(!task.isSuccessful) {
                    if(task.exception is ApiException) {
                        when((task.exception as ApiException).statusCode) {
                            LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {
                                if(resolver != null && resolver.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                                    (task.exception as? ResolvableApiException)?.startResolutionForResult(
                                        resolver,1
                                    )
                                }
                            }
                        }
                    }
                }
                // Runs on success and on every kind of failure, including exceptions that are not
                // ApiException, so the caller is never left suspended.
                continuation.resume(task.isSuccessful)
            }

    }

    /**
     * Completes location with one fix and then stops, because the callback unregisters itself on
     * its first result and the request's interval never yields a second update. Callbacks run on
     * the main looper.
     */
    private fun getLocationUpdate(
        context: Context, request: LocationRequest,
        location: CompletableDeferred<Location?>) {
        val locationClient = LocationServices.getFusedLocationProviderClient(context)
        locationClient.requestLocationUpdates(request,
            object: LocationCallback() {
                override fun onLocationResult(locationResult: LocationResult) {
                    locationClient.removeLocationUpdates(this)
                    // Prefer the older of the last location and the first reported location
                    location.complete(
                        if(locationResult.locations.isEmpty()) {
                            locationResult.lastLocation
                        }
                        else {
                            // Example: lastLocation at 5 s elapsed time and the first list entry
                            // at 7 s gives lastLocation; equal times give the first list entry.
                            locationResult.lastLocation?.let { last ->
                                if(last.elapsedRealtimeNanos <
                                    locationResult.locations.first().elapsedRealtimeNanos) {
                                    locationResult.lastLocation
                                }
                                else {
                                    locationResult.locations.first()
                                }
                            } ?: locationResult.locations.first()
                        }
                    )
                }
            },
            Looper.getMainLooper())
    }
    /**
     * Resumes true at once if either fine or coarse location is already granted, and false at once
     * if no handler is registered. Otherwise it asks for both permissions and resumes true if any
     * returned grant is PERMISSION_GRANTED, so approving only coarse location counts.
     */
    override suspend fun getPermission(): Boolean = suspendCoroutine { cont ->
        if(ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
            && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permHandler.get()?.let {
                // Waits for the next permission result on the handler's stream that carries
                // REQ_CODE_LOCATION. The continuation is resumed only with such a result.
                scope.launch {
                    val result = it.resultHolder.permissionResult.first { r -> r.requestCode == REQ_CODE_LOCATION }
                    cont.resume(result.grantResults.any { value -> value == PackageManager.PERMISSION_GRANTED })
                }
                it.getActivity().requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                    REQ_CODE_LOCATION)
            } ?: run {
                cont.resume(false)
            }
        }
        else {
            cont.resume(true)
        }
    }

    /**
     * Returns null when neither location permission is held or the settings check fails. Otherwise
     * it suspends until the first fix arrives, with no timeout here.
     */
    override suspend fun getGeo(): LatLng? {
        val location = CompletableDeferred<Location?>()
        if(ActivityCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
            || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
            )
        {
            val locationRequest = LocationRequest.create()

            // Milliseconds, so 10 seconds; only the first update is used.
            locationRequest.interval = 10000
            locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY

            if(checkSettings(locationRequest, context, permHandler.get()?.getActivity())) {
                getLocationUpdate(context, locationRequest, location)
            }
            else {
                location.complete(null)
            }
        }
        else {
            location.complete(null)
        }
        return location.await()?.let {
            LatLng(
                it.latitude,
                it.longitude
            )
        }
    }

    /**
     * Does not wait for or return the outcome, which arrives through the handler tagged
     * REQ_CODE_NOTIFICATION. Does nothing when no handler or activity is available.
     */
    override fun getNotificationPermission() {
        if(ActivityCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            return
        }
        else {
            permHandler.get()?.getActivity()?.requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                REQ_CODE_NOTIFICATION)
        }
    }
}
