package com.bradanix.core_kmm.barlink.viewmodel

import kotlinx.coroutines.flow.MutableStateFlow

suspend fun AccountHandler.checkBioPassword(pw: String, isBioChecked: MutableStateFlow<Boolean>) {
    // On failure, the caller's isBioChecked flow is set to false directly.
    userRepo.checkPassword(pw).processFailure {
        isBioChecked.value = false
    }.doSuccess {
        // tryEmit never suspends, so the password can be dropped if the flow cannot take it.
        _onBioStatusChanged.tryEmit(pw)
    }
}
