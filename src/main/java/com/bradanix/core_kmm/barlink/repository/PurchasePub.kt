package com.bradanix.core_kmm.barlink.repository

import com.bradanix.core_kmm.barlink.data.PurchaseResponse
import kotlinx.coroutines.flow.Flow

interface PurchasePub {
    /**
     * The Success is nullable, so the flag can arrive without response details.
     */
    val purchased: Flow<Pair<Boolean, PurchaseResponse.Success?>>
}
