/*
 * Declares the public suspend payment operations: funding levels, payment providers, the default
 * payment method, starting and executing payments, setting funds and auto-reload settings. Most
 * calls are keyed by Currency, and each returns a Completed result.
 */
package com.bradanix.core_kmm.barlink.service

import com.bradanix.core_kmm.barlink.data.AutoReloadData
import com.bradanix.core_kmm.barlink.data.FundingLevel
import com.bradanix.core_kmm.barlink.data.FundingLevels
import com.bradanix.core_kmm.barlink.data.PaymentProviders
import com.bradanix.core_kmm.barlink.data.PaymentResponse
import com.bradanix.core_kmm.barlink.data.PaymentType
import com.bradanix.core_kmm.barlink.data.ServerPaymentMethod
import com.bradanix.core_kmm.shared.util.Completed
import com.bradanix.core_kmm.shared.util.Currency

interface PaymentService {
    suspend fun getFundingLevels(): Completed<FundingLevels>

    suspend fun initPayment(providerId: Int, funding: FundingLevel, paymentType: PaymentType): Completed<String>
    suspend fun getProviders(currency: Currency): Completed<PaymentProviders>

    suspend fun getDefaultPaymentMethod(
        currency: Currency
    ): Completed<ServerPaymentMethod>
    suspend fun setDefaultPaymentMethod(
        currency: Currency,
        nonce: String?,
        postalCode: String
    ): Completed<Unit>
    suspend fun deletePaymentMethod(
        currency: Currency,
        id: String?
    ): Completed<Unit>
    /**
     * PaymentResponse has Success and Failure forms, which PaymentResponseSerializer tells apart
     * by result code, so callers check which one came back.
     */
    suspend fun executePayment(
        currency: Currency,
        transactionId: String?,
        postalCode: String,
        nonce: String?
    ): Completed<PaymentResponse>

    /**
     * Sets two separate integer balances, balance and vCoinBalance, for one currency.
     */
    suspend fun setFunds(balance: Int, vCoinBalance: Int, currency: Currency): Completed<Unit>

    /**
     * Unlike the other setters here, setAutoReload returns an AutoReloadData rather than Unit.
     */
    suspend fun setAutoReload(autoReloadData: AutoReloadData): Completed<AutoReloadData>

    suspend fun getAutoReload(currency: Currency): Completed<AutoReloadData>
}
