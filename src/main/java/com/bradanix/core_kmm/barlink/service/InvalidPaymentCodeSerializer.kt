/*
 * Binds the shared EnumIdAwareSerializer to every InvalidPaymentCode entry, with Generic as its
 * second constructor value.
 */
package com.bradanix.core_kmm.barlink.service

import com.bradanix.core_kmm.barlink.data.InvalidPaymentCode
import com.bradanix.core_kmm.shared.util.EnumIdAwareSerializer

internal object InvalidPaymentCodeSerializer: EnumIdAwareSerializer<InvalidPaymentCode>(InvalidPaymentCode.entries.toTypedArray(), InvalidPaymentCode.Generic)
