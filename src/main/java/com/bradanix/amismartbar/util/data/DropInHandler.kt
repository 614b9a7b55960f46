package com.bradanix.amismartbar.util.data

import androidx.fragment.app.FragmentActivity
import com.braintreepayments.api.DropInClient
import com.braintreepayments.api.DropInListener
import com.braintreepayments.api.DropInRequest
import com.braintreepayments.api.DropInResult
import com.braintreepayments.api.UserCanceledException
import com.bradanix.core_kmm.barlink.data.PaymentMethod
import com.bradanix.core_kmm.barlink.data.PaymentProviders
import com.bradanix.core_kmm.barlink.util.BaseDropInHandler
import com.bradanix.core_kmm.barlink.viewmodel.PaymentManager
import com.bradanix.core_kmm.shared.service.BaseError
import com.bradanix.core_kmm.shared.util.BaseFailure
import com.bradanix.core_kmm.shared.util.Initial
import com.bradanix.core_kmm.shared.util.Success

/**
 * The Android side of the payment drop-in: shows the provider's drop-in UI for the client token of
 * the current provider and publishes the picked method, with its one-time nonce, to PaymentManager.
 */
class DropInHandler(private val activity: FragmentActivity) : BaseDropInHandler(), DropInListener {
    private var client: DropInClient? = null

    override suspend fun dropInHandlerSetup(manager: PaymentManager) {
        paymentMethod.collect { it.dataOrNull?.let(manager::handleNewPaymentMethod) }
    }

    override fun collectProviders(): suspend (PaymentProviders?) -> Unit = { providers ->
        providers?.dropInProvider?.let { onTokenChanged(it.token) }
    }

    override fun onTokenChanged(token: String) {
        if (client?.authorization == token) return
        client = DropInClient(activity, token).also { it.listener = this }
    }

    override fun loadSavedPaymentMethod() {
        client?.fetchMostRecentPaymentMethod { result, _ ->
            result?.let { updatePaymentMethod(Success(it.toPaymentMethod(PaymentMethod.Source.Recent))) }
        }
    }

    override fun showDropIn(is3ds: Boolean, isVenmoDisabled: Boolean) {
        client?.launchDropIn(DropInRequest(is3ds, isVenmoDisabled))
    }

    override fun getNonceForPayment(is3ds: Boolean, isVenmoDisabled: Boolean, paymentMethod: PaymentMethod) {
        // A saved method carries no nonce; the buyer confirms it in the drop-in, which hands out a new one.
        client?.launchDropIn(DropInRequest(is3ds, isVenmoDisabled))
    }

    override fun clearSavedPaymentMethod() {
        // Forget the published method, so it is not handed on again to the next collector.
        updatePaymentMethod(Initial)
    }

    override fun onDropInSuccess(dropInResult: DropInResult) {
        updatePaymentMethod(Success(dropInResult.toPaymentMethod(PaymentMethod.Source.User)))
    }

    override fun onDropInFailure(error: Exception) {
        updatePaymentMethod(BaseFailure(if (error is UserCanceledException) BaseError.UserCancellation else BaseError.InvalidResponse))
    }

    private fun DropInResult.toPaymentMethod(source: PaymentMethod.Source) =
        PaymentMethod(paymentMethodType, paymentDescription, nonce, deviceData, source)
}
