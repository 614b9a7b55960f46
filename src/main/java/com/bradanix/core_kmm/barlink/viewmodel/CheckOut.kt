package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.barlink.viewmodel.LocationSearchHandler as RLSH

import kotlinx.coroutines.launch

/**
 * Returns before the check-out request finishes, and its result is not read here.
 */
fun RLSH.checkOut() {
    scope.launch {
        locationRepo.checkOut()
    }
}
