package com.bradanix.core_kmm.barlink.viewmodel

/**
 * Replaces the previously held response; nothing is merged with the earlier one.
 */
suspend fun AccountHandler.setIsUserValid(response: ReferralIsValidResponse) {
    _isUserValid.value = response
}
