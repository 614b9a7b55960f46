/*
 * Describes a venue and derives its features from the device list. The list sets the jukebox,
 * arcade and trivia flags, picks the music and payment devices, and converts penny balances to
 * credits through the music device.
 */
package com.bradanix.core_kmm.barlink.data

import com.bradanix.core_kmm.barlink.service.DeviceSerializer
import com.bradanix.core_kmm.shared.model.LatLng
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class Location(
    override val id: Int,
    override val name: String,
    override val address1: String? = null,
    override val city: String? = null,
    override val state: String? = null,
    override val zipcode: String? = null,
    override val geocode: LatLng,
    override val distance: Double = 0.0,
    override val bonusBalance: Int = 0,
    override val isFavorite: Boolean = false,
    var devices: List<@Serializable(with = DeviceSerializer::class) Device>,
    override val canInteract: Boolean = devices.any { it.canInteract },
    val sessionProgress: Int = 0
): BaseLocation {
    // Fixed at construction, like the flags below, so later reassigning devices does not update
    // it; Transient keeps it out of serialization.
    @Transient
    val musicDevice: Device.Music? = devices.filterIsInstance<Device.Music>().firstOrNull()
    override val hasJukebox: Boolean = devices.any { it.deviceType == Device.Type.MUSIC }
    override val hasArcade: Boolean = devices.any { it.deviceType == Device.Type.AC_GAME_DEVICE }
    override val hasTrivia: Boolean = devices.any { it.deviceType == Device.Type.TRIVIA }
    // Uses the music device only if it can interact, else the first Game device, else null.
    val paymentDevice: Device?
        get() = musicDevice?.takeIf { it.canInteract } ?:
            devices.firstOrNull { it is Device.Game }
    // Zero when there is no music device.
    val bonusCredits: Int
        get() = musicDevice?.convertPenniesToCredits(bonusBalance) ?: 0

    fun getCreditsForSessionProgress(musicDevice: Device.Music) = musicDevice.convertPenniesToCredits(sessionProgress)

    companion object {
        // Has no devices, so every feature flag and canInteract are false and paymentDevice is
        // null.
        val empty = Location(0, "", null, "", "", "", LatLng.empty, devices = emptyList())
    }
}

/**
 * For example, city "Austin", state "TX" and zipcode "78701" give "Austin, TX 78701"; a null state
 * gives "Austin, 78701".
 */
fun BaseLocation.getCityStateZip() = "${city ?: ""},${state?.let { " $it" } ?: ""} ${zipcode ?: ""}"
