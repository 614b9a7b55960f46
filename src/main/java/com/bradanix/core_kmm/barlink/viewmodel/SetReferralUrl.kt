package com.bradanix.core_kmm.barlink.viewmodel

/**
 * Stored exactly as given, with no format check.
 */
suspend fun AccountHandler.setReferralUrl(url: String) {
    _referralUrl.value = url
}
