/*
 * Hooks PaymentType into EnumIdAwareSerializer with all its values and CREDIT_CARD.
 */
package com.bradanix.core_kmm.barlink.data

import com.bradanix.core_kmm.shared.util.EnumIdAwareSerializer

object PaymentTypeSerializer : EnumIdAwareSerializer<PaymentType>(
    PaymentType.values(),
    PaymentType.CREDIT_CARD
)
