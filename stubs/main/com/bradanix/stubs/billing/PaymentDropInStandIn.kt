// Stand-in for the payment drop-in (a billing service that can't be had here): there is no payment UI,
// so the buyer cancels and no saved method exists, unless a test's own call sets [result] (the method the
// buyer picks, with its one-time nonce). It takes no payment: the backend alone decides what is paid; as the
// provider's vault, it tells the backend which method a nonce it handed out stands for.
package com.bradanix.stubs.billing

object PaymentDropInStandIn {
    /** What the buyer picked: its type name (card brand or wallet), description (a card's last four digits, a wallet's account), one-time nonce, device data. */
    class PickedMethod(val type: String, val description: String, val nonce: String, val deviceData: String)

    class CancelledException : Exception("User canceled DropIn.")

    /** Set only by a test: the method the buyer picks; null means the buyer cancels. */
    var result: PickedMethod? = null

    /** The methods behind the nonces handed out, as the provider's vault keeps them. */
    private val vault = mutableMapOf<String, PickedMethod>()

    /** Shows the drop-in: the method the buyer picks, or CancelledException. */
    fun pick(): PickedMethod = (result ?: throw CancelledException()).also { vault[it.nonce] = it }

    /** The buyer's most recently used method, if any. */
    fun mostRecent(): PickedMethod? = result?.also { vault[it.nonce] = it }

    /** The vault's look-up: the method [nonce] stands for, if the drop-in handed it out. */
    fun methodOf(nonce: String): PickedMethod? = vault[nonce]
}
