/*
 * Declares purchasing: purchase takes a batch of Purchase items and an optional retryId, and
 * returns a Flow of Completed tracker results.
 */
package com.bradanix.core_kmm.barlink.repository

import com.bradanix.core_kmm.barlink.data.Purchase
import com.bradanix.core_kmm.barlink.data.PurchaseTracker
import com.bradanix.core_kmm.shared.util.Completed
import kotlinx.coroutines.flow.Flow

interface PurchaseRepo {
    suspend fun purchase(purchases: List<Purchase>, retryId: String? = null): Flow<Completed<PurchaseTracker>>
    fun timeForReview(): Boolean
    fun setNever()
}
