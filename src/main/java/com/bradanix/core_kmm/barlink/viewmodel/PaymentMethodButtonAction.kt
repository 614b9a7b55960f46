package com.bradanix.core_kmm.barlink.viewmodel

import kotlinx.coroutines.CoroutineScope

internal class PaymentMethodButtonAction(private val manager: PaymentManager) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(s: CoroutineScope) {
        // Read before clearing so the delete step can still match against it.
        val method = manager._paymentMethod.value
        manager._paymentMethod.value = null
        manager.getDefaultPaymentMethod().doSuccess(DeletePaymentMethodAction(method, manager))
    }
}
