package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.barlink.data.PaymentMethod

internal class DeletePaymentMethodAction(
    private val tempMethod: PaymentMethod?,
    private val manager: PaymentManager,
) : suspend (PaymentMethod) -> Unit {
    override suspend fun invoke(method: PaymentMethod) {
        // Deletes only when the given method matches the one captured at construction, which may
        // be null.
        if (!method.matching(tempMethod))
            return

        manager.paymentRepo.deletePaymentMethod(method.id)
        // refresh the default payment method, then reload the auto reload data
        manager.getDefaultPaymentMethod(refresh = true)
        manager.loadAutoReloadData()
    }
}
