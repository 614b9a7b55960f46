package com.bradanix.core_kmm.barlink.data

import com.bradanix.core_kmm.barlink.service.BiometricStatusSerializer
import com.bradanix.core_kmm.shared.util.IdAware
import kotlinx.serialization.Serializable

/**
 * Biometric sign-in: None = not asked yet, then turned off or on by the player.
 */
@Serializable(with = BiometricStatusSerializer::class)
enum class BiometricStatus(override val id: Int) : IdAware<Int> {
    None(0),
    Disabled(1),
    Enabled(2),
}
