package com.bradanix.core_kmm.barlink.repository

import com.bradanix.core_kmm.barlink.data.PurchaseResponse
import kotlinx.coroutines.flow.Flow

interface PurchasePub {
    /**
     * Each purchase's receipt, with true while more items of the same batch follow.
     */
    val purchased: Flow<Pair<Boolean, PurchaseResponse.Success>>
}
