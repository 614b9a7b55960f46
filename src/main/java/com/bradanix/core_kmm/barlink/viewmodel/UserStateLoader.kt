package com.bradanix.core_kmm.barlink.viewmodel

/**
 * Takes no input, so it can run as a plain suspend action.
 */
internal class UserStateLoader(private val manager: PaymentManager) : suspend () -> Unit {
    override suspend fun invoke() = manager.userRepo.loadUser()
}
