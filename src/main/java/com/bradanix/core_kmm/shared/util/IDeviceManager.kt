/*
 * Device hooks for notification permission, a suspending permission check and the current
 * location.
 */
package com.bradanix.core_kmm.shared.util

import com.bradanix.core_kmm.shared.model.LatLng

interface IDeviceManager {
    fun getNotificationPermission()

    suspend fun getPermission(): Boolean

    suspend fun getGeo(): LatLng?
}
