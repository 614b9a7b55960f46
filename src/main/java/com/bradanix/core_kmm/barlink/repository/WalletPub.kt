package com.bradanix.core_kmm.barlink.repository

import com.bradanix.core_kmm.barlink.data.Wallet
import kotlinx.coroutines.flow.Flow

interface WalletPub {
    /**
     * A collector must handle null emissions as well as Wallet values.
     */
    val walletChanged: Flow<Wallet?>
}
