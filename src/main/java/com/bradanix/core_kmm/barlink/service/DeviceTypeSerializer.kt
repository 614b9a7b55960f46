/*
 * Serializes Device.Type through EnumIdAwareSerializer, given all entries plus Device.Type.MUSIC.
 */
package com.bradanix.core_kmm.barlink.service

import com.bradanix.core_kmm.barlink.data.Device
import com.bradanix.core_kmm.shared.util.EnumIdAwareSerializer

object DeviceTypeSerializer : EnumIdAwareSerializer<Device.Type>(Device.Type.entries.toTypedArray(), Device.Type.MUSIC)
