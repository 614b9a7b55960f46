/*
 * Builds the serializer for Transaction.Purchase.Status by handing EnumIdAwareSerializer all
 * status entries plus UNKNOWN as its second argument.
 */
package com.bradanix.core_kmm.barlink.service

import com.bradanix.core_kmm.barlink.data.Transaction
import com.bradanix.core_kmm.shared.util.EnumIdAwareSerializer

internal object PurchaseItemStatusSerializer : EnumIdAwareSerializer<Transaction.Purchase.Status>(
    Transaction.Purchase.Status.entries.toTypedArray(),
    Transaction.Purchase.Status.UNKNOWN,
)
