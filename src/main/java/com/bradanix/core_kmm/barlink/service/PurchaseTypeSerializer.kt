/*
 * Serializes Transaction.Purchase.Type by id through EnumIdAwareSerializer, given all entries and
 * UNKNOWN.
 */
package com.bradanix.core_kmm.barlink.service

import com.bradanix.core_kmm.barlink.data.Transaction
import com.bradanix.core_kmm.shared.util.EnumIdAwareSerializer

object PurchaseTypeSerializer : EnumIdAwareSerializer<Transaction.Purchase.Type>(
    Transaction.Purchase.Type.entries.toTypedArray(),
    Transaction.Purchase.Type.UNKNOWN
)
