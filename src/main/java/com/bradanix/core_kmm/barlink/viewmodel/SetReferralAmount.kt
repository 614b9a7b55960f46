package com.bradanix.core_kmm.barlink.viewmodel

/**
 * No range check, so zero or negative amounts are stored as given.
 */
suspend fun AccountHandler.setReferralAmount(amount: Int) {
    _referralAmount.value = amount
}
