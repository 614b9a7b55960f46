/*
 * Ties Transaction.Type entries to the shared EnumIdAwareSerializer, passing
 * Transaction.Type.PURCHASE as its second argument.
 */
package com.bradanix.core_kmm.barlink.service

import com.bradanix.core_kmm.barlink.data.Transaction
import com.bradanix.core_kmm.shared.util.EnumIdAwareSerializer

internal object TransactionTypeSerializer : EnumIdAwareSerializer<Transaction.Type>(
    Transaction.Type.entries.toTypedArray(),
    Transaction.Type.PURCHASE,
)
