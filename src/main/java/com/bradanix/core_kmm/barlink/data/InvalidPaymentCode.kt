/*
 * Payment failure codes with a custom serializer; each constant carries a fixed numeric id,
 * Generic 1 and ThreeDSFailure 16.
 */
package com.bradanix.core_kmm.barlink.data

import com.bradanix.core_kmm.barlink.service.InvalidPaymentCodeSerializer
import com.bradanix.core_kmm.shared.util.IdAware
import kotlinx.serialization.Serializable

@Serializable(with = InvalidPaymentCodeSerializer::class)
enum class InvalidPaymentCode(override val id: Int) : IdAware<Int> {
    Generic(1), ThreeDSFailure(16);
}
