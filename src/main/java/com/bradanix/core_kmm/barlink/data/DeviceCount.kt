/*
 * Pairs a device type with a count; the type is encoded through DeviceTypeSerializer.
 */
package com.bradanix.core_kmm.barlink.data

import com.bradanix.core_kmm.barlink.service.DeviceTypeSerializer
import kotlinx.serialization.Serializable

@Serializable
data class DeviceCount(
    @Serializable(DeviceTypeSerializer::class)
    val deviceType: Device.Type,
    val count: Int
)
