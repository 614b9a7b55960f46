/*
 * Serializes DeviceMode through EnumIdAwareSerializer, given all entries plus DeviceMode.NORMAL.
 */
package com.bradanix.core_kmm.barlink.service

import com.bradanix.core_kmm.barlink.data.DeviceMode
import com.bradanix.core_kmm.shared.util.EnumIdAwareSerializer

object DeviceModeSerializer :
    EnumIdAwareSerializer<DeviceMode>(DeviceMode.entries.toTypedArray(), DeviceMode.NORMAL)
