package com.bradanix.core_kmm.barlink.viewmodel

import kotlinx.coroutines.CoroutineScope

internal class SetDefaultPaymentMethodAction(private val manager: PaymentManager) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is unused; the manager does all the work.
     */
    override suspend fun invoke(s: CoroutineScope) = manager.setDefaultPaymentMethod()
}
