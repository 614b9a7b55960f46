/*
 * Lists device modes, each keyed by an integer id, with encoding handled by DeviceModeSerializer.
 */
package com.bradanix.core_kmm.barlink.data

import com.bradanix.core_kmm.barlink.service.DeviceModeSerializer
import com.bradanix.core_kmm.barlink.util.NO_VALUE
import com.bradanix.core_kmm.shared.util.IdAware
import kotlinx.serialization.Serializable

@Serializable(DeviceModeSerializer::class)
enum class DeviceMode(override val id: Int) : IdAware<Int> {
    UNKNOWN(Int.NO_VALUE),
    NORMAL(0),
    SECONDARY_MUSIC(1),
    BACKGROUND_MUSIC(2),
    AUTOPLAY(3),
    AUX(4),
    SPECIAL_EVENT(5),
    OUT_OF_SERVICE(6),
    SOFT_POWER_DOWN(7),
    SUSPENDED(8);

    companion object {
        /**
         * Finds the first entry whose id equals the given one. An id that matches no entry falls
         * back to NORMAL, not UNKNOWN.
         */
        fun getFromId(id: Int) = entries.find {
            it.id == id
        } ?: NORMAL
    }
}
