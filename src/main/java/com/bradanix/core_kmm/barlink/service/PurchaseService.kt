/*
 * Declares one suspending call that submits a Purchase with an optional client purchase id and
 * returns a Completed PurchaseResponse.
 */
package com.bradanix.core_kmm.barlink.service

import com.bradanix.core_kmm.barlink.data.Purchase
import com.bradanix.core_kmm.barlink.data.PurchaseResponse
import com.bradanix.core_kmm.shared.util.Completed

interface PurchaseService {
    suspend fun purchase(purchase: Purchase, clientPurchaseId: String?): Completed<PurchaseResponse>
}
