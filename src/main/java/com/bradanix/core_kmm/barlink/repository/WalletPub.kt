package com.bradanix.core_kmm.barlink.repository

import com.bradanix.core_kmm.barlink.data.Wallet
import kotlinx.coroutines.flow.Flow

interface WalletPub {
    /**
     * The wallet after each purchase or payment.
     */
    val walletChanged: Flow<Wallet>
}
