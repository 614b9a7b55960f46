// Stand-in for the payment drop-in SDK (Braintree Drop-in, com.braintreepayments.api:drop-in), which
// no registry here serves. Only what DropInHandler calls. Billing: there is no payment UI, so the
// buyer cancels and no saved method exists, unless a test's own call sets `DropInClient.result`.
package com.braintreepayments.api

import androidx.fragment.app.FragmentActivity

class DropInRequest(val requestThreeDSecure: Boolean, val venmoDisabled: Boolean)

/** What the buyer picked: its type name (card brand or wallet), description, one-time nonce, device data. */
class DropInResult(val paymentMethodType: String, val paymentDescription: String, val nonce: String, val deviceData: String)

class UserCanceledException : Exception("User canceled DropIn.")

interface DropInListener {
    fun onDropInSuccess(dropInResult: DropInResult)
    fun onDropInFailure(error: Exception)
}

class DropInClient(val activity: FragmentActivity, val authorization: String) {
    var listener: DropInListener? = null

    fun launchDropIn(request: DropInRequest) {
        result?.let { listener?.onDropInSuccess(it) } ?: listener?.onDropInFailure(UserCanceledException())
    }

    fun fetchMostRecentPaymentMethod(callback: (DropInResult?, Exception?) -> Unit) = callback(result, null)

    companion object {
        /** Set only by a test: the method the buyer picks; null means the buyer cancels. */
        @JvmStatic
        var result: DropInResult? = null
    }
}
