/*
 * Declares the payment contract: read-only StateFlows publish funding levels, providers,
 * auto-reload settings and currency, while suspend calls load or change that data and return their
 * results wrapped in Completed. Payment runs through initPayment, for a funding level and payment
 * type, and executePayment, which takes a transaction id, nonce, postal code, amount and a payment
 * type string.
 */
package com.bradanix.core_kmm.barlink.repository

import com.bradanix.core_kmm.barlink.data.AutoReloadData
import com.bradanix.core_kmm.barlink.data.Device
import com.bradanix.core_kmm.barlink.data.FundingLevel
import com.bradanix.core_kmm.barlink.data.PaymentMethod
import com.bradanix.core_kmm.barlink.data.PaymentProviders
import com.bradanix.core_kmm.barlink.data.PaymentResponse
import com.bradanix.core_kmm.barlink.data.PaymentType
import com.bradanix.core_kmm.barlink.data.user.User
import com.bradanix.core_kmm.barlink.util.AppConfig
import com.bradanix.core_kmm.shared.ui.ToastData
import com.bradanix.core_kmm.shared.util.Completed
import com.bradanix.core_kmm.shared.util.Currency
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Implementations also carry every member of WalletPub.
 */
interface PaymentRepo: WalletPub {

    @Suppress("PropertyName")
    val fundingLevelList: StateFlow<List<FundingLevel>>

    @Suppress("PropertyName")
    val providers: StateFlow<PaymentProviders>

    @Suppress("PropertyName")
    val autoReloadData: StateFlow<AutoReloadData?>

    /**
     * Unlike the other flows this one is mutable, so any holder of the repo can set or clear the
     * nullable toast.
     */
    @Suppress("PropertyName")
    val showAutoReloadToast: MutableStateFlow<ToastData?>

    @Suppress("PropertyName")
    val currency: StateFlow<Currency>

    suspend fun loadFundingLevels(locationId: Int, deviceId: String, deviceType: Device.Type): Completed<Unit>

    suspend fun setDefaultPaymentMethod(nonce: String, postalCode: String): Completed<Unit>

    /**
     * A call such as setFunds(500) uses 0 for vCoinBalance and AppConfig.defaultCurrency for
     * currency.
     */
    suspend fun setFunds(balance: Int, vCoinBalance: Int = 0, currency: Currency = AppConfig.defaultCurrency): Completed<Unit>

    suspend fun setAutoReload(autoReloadData: AutoReloadData): Completed<AutoReloadData?>

    suspend fun getAutoReload(): Completed<AutoReloadData?>

    suspend fun getDefaultPaymentMethod(): Completed<PaymentMethod?>

    suspend fun deletePaymentMethod(id: String): Completed<Unit>

    suspend fun loadProviderInfo()

    /**
     * With the defaults, delay is 3000 and retries is 5; since updateCall is the last parameter,
     * it can be passed as a trailing lambda.
     */
    suspend fun onUserUpdated(user: StateFlow<User?>,
                              delay: Long = 3000L,
                              retries: Int = 5,
                              updateCall: suspend () -> Unit)

    suspend fun initPayment(funding: FundingLevel, paymentType: PaymentType): Completed<String>

    suspend fun executePayment(transactionId: String,
                               nonce: String,
                               postalCode: String,
                               amount: Int,
                               paymentType: String
    ): Completed<PaymentResponse>
}
