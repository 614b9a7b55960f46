/*
 * Reasons a purchase can be rejected, serialized through a custom serializer; each constant
 * carries a fixed numeric id, running 1 to 6 in declaration order.
 */
package com.bradanix.core_kmm.barlink.data

import com.bradanix.core_kmm.barlink.service.InvalidPurchaseCodeSerializer
import com.bradanix.core_kmm.shared.util.IdAware
import kotlinx.serialization.Serializable

@Serializable(with = InvalidPurchaseCodeSerializer::class)
enum class InvalidPurchaseCode(override val id: Int) : IdAware<Int> {
    FREE_PLAY_DISABLED(1),
    FREE_PLAY_ENABLED(2),
    INVALID_PRICE(3),
    INVALID_LOCATION_ID(4),
    SONG_BLOCKED(5),
    INVALID_DEVICE(6)
}
