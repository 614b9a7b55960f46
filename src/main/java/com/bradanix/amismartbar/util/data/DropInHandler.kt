package com.bradanix.amismartbar.util.data

import androidx.fragment.app.FragmentActivity
import com.bradanix.core_kmm.barlink.data.PaymentMethod
import com.bradanix.core_kmm.barlink.data.PaymentProviders
import com.bradanix.core_kmm.barlink.util.BaseDropInHandler
import com.bradanix.core_kmm.barlink.viewmodel.PaymentManager
import com.bradanix.core_kmm.shared.service.BaseError
import com.bradanix.core_kmm.shared.util.BaseFailure
import com.bradanix.core_kmm.shared.util.Initial
import com.bradanix.core_kmm.shared.util.Success
import com.bradanix.stubs.billing.PaymentDropInStandIn

/**
 * The Android side of the payment drop-in: shows the provider's drop-in UI for the client token of
 * the current provider and publishes the picked method, with its one-time nonce, to PaymentManager.
 */
class DropInHandler(private val activity: FragmentActivity) : BaseDropInHandler() {
    /** The current provider's client token; the drop-in can't be shown before one comes. */
    private var token: String? = null

    override suspend fun dropInHandlerSetup(manager: PaymentManager) {
        paymentMethod.collect { it.dataOrNull?.let(manager::handleNewPaymentMethod) }
    }

    override fun collectProviders(): suspend (PaymentProviders?) -> Unit = { providers ->
        providers?.dropInProvider?.let { onTokenChanged(it.token) }
    }

    override fun onTokenChanged(token: String) {
        this.token = token
    }

    override fun loadSavedPaymentMethod() {
        if (token == null) return
        PaymentDropInStandIn.mostRecent()?.let { updatePaymentMethod(Success(it.toPaymentMethod(PaymentMethod.Source.Recent))) }
    }

    override fun showDropIn(is3ds: Boolean, isVenmoDisabled: Boolean) {
        if (token == null) return
        updatePaymentMethod(
            try {
                Success(PaymentDropInStandIn.pick().toPaymentMethod(PaymentMethod.Source.User))
            } catch (e: PaymentDropInStandIn.CancelledException) {
                BaseFailure(BaseError.UserCancellation)
            }
        )
    }

    override fun getNonceForPayment(is3ds: Boolean, isVenmoDisabled: Boolean, paymentMethod: PaymentMethod) {
        // A saved method carries no nonce; the buyer confirms it in the drop-in, which hands out a new one.
        showDropIn(is3ds, isVenmoDisabled)
    }

    override fun clearSavedPaymentMethod() {
        // Forget the published method, so it is not handed on again to the next collector.
        updatePaymentMethod(Initial)
    }

    private fun PaymentDropInStandIn.PickedMethod.toPaymentMethod(source: PaymentMethod.Source) =
        PaymentMethod(type, description, nonce, deviceData, source)
}
