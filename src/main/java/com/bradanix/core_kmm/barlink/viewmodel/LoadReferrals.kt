package com.bradanix.core_kmm.barlink.viewmodel

suspend fun AccountHandler.loadReferrals() {
    // _pending and _successful change only when the call succeeds, and both come from the same
    // response.
    userRepo.getUserReferStatus().processFailure().doSuccess {
        _pending.value = it.pending
        _successful.value = it.successful
    }
}
