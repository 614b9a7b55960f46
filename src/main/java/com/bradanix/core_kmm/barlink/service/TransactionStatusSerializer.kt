/*
 * Ties Transaction.Status entries to the shared EnumIdAwareSerializer, passing
 * Transaction.Status.UNKNOWN as its second argument.
 */
package com.bradanix.core_kmm.barlink.service

import com.bradanix.core_kmm.barlink.data.Transaction
import com.bradanix.core_kmm.shared.util.EnumIdAwareSerializer

internal object TransactionStatusSerializer : EnumIdAwareSerializer<Transaction.Status>(
    Transaction.Status.entries.toTypedArray(),
    Transaction.Status.UNKNOWN,
)
