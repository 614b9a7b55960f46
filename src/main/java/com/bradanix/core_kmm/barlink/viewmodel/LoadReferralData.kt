package com.bradanix.core_kmm.barlink.viewmodel

/**
 * The loads run one after another in this order, and a thrown exception skips the remaining ones.
 */
suspend fun AccountHandler.loadReferralData() {
    loadIsValid()
    loadQRCode()
    loadReferralAmount()
    loadReferralUrl()
}
