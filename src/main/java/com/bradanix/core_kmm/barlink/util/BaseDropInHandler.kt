package com.bradanix.core_kmm.barlink.util

import com.bradanix.core_kmm.barlink.data.PaymentMethod
import com.bradanix.core_kmm.barlink.data.PaymentProviders
import com.bradanix.core_kmm.barlink.viewmodel.PaymentManager
import com.bradanix.core_kmm.shared.util.Loading
import com.bradanix.core_kmm.shared.util.MyMutableSharedFlow
import com.bradanix.core_kmm.shared.util.Resource
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

abstract class BaseDropInHandler {
    private val _paymentMethod: MutableSharedFlow<Resource<PaymentMethod>> = MyMutableSharedFlow<Resource<PaymentMethod>>(
        1,
        Loading
    )
    /**
     * A read-only view, so only subclasses can publish, through updatePaymentMethod.
     */
    val paymentMethod: SharedFlow<Resource<PaymentMethod>> = _paymentMethod.asSharedFlow()

    /**
     * The public entry point forwards to the protected showDropIn, so subclasses supply the UI but
     * callers cannot reach it directly.
     */
    fun triggerShowDropIn(is3ds: Boolean, isVenmoDisabled: Boolean) {
        showDropIn(is3ds, isVenmoDisabled)
    }

    protected fun updatePaymentMethod(paymentMethod: Resource<PaymentMethod>) {
        // tryEmit does not suspend, so this can be called from non-coroutine callbacks.
        _paymentMethod.tryEmit(paymentMethod)
    }

    abstract fun loadSavedPaymentMethod()

    abstract fun onTokenChanged(token: String)

    protected abstract fun showDropIn(is3ds: Boolean, isVenmoDisabled: Boolean)

    abstract fun getNonceForPayment(is3ds: Boolean, isVenmoDisabled: Boolean, paymentMethod: PaymentMethod)

    abstract fun clearSavedPaymentMethod()

    /** Hands the methods the buyer picks to the manager; runs for as long as the caller's scope. */
    abstract suspend fun dropInHandlerSetup(manager: PaymentManager)

    /** A collector of the provider list, which sets up the drop-in for the drop-in provider. */
    abstract fun collectProviders(): suspend (PaymentProviders?) -> Unit
}
