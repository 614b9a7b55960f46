/*
 * Binds the shared EnumIdAwareSerializer to every InvalidPurchaseCode entry, with INVALID_PRICE as
 * its second constructor value.
 */
package com.bradanix.core_kmm.barlink.service

import com.bradanix.core_kmm.barlink.data.InvalidPurchaseCode
import com.bradanix.core_kmm.shared.util.EnumIdAwareSerializer

internal object InvalidPurchaseCodeSerializer: EnumIdAwareSerializer<InvalidPurchaseCode>(InvalidPurchaseCode.entries.toTypedArray(), InvalidPurchaseCode.INVALID_PRICE)
