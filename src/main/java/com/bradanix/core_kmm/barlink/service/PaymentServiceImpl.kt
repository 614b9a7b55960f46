/*
 * Builds JSON requests for funding levels, payment providers, payments, wallet balance,
 * auto-reload settings and stored payment methods, sends them through apiClient, and returns each
 * outcome as a Completed value. Each method fills a Request.Builder, either through its add
 * helpers or by encoding single values into builder.params, and adds player auth or device data
 * read from the store. If build() returns null, the method returns
 * BaseFailure(BaseError.InvalidRequest) without calling the server. Response bodies are decoded
 * with myJson inside mapOrFail, or dropped with map to Unit. initPayment returns the server's
 * transactionId, which executePayment accepts as its transactionId argument.
 */
package com.bradanix.core_kmm.barlink.service

import com.bradanix.core_kmm.barlink.data.AutoReloadData
import com.bradanix.core_kmm.barlink.data.FundingLevel
import com.bradanix.core_kmm.barlink.data.FundingLevels
import com.bradanix.core_kmm.barlink.data.PaymentProviders
import com.bradanix.core_kmm.barlink.data.PaymentResponse
import com.bradanix.core_kmm.barlink.data.PaymentType
import com.bradanix.core_kmm.barlink.data.ServerPaymentMethod
import com.bradanix.core_kmm.barlink.storage.getCurrentLocation
import com.bradanix.core_kmm.barlink.storage.getPlayerAuth
import com.bradanix.core_kmm.shared.service.BaseError
import com.bradanix.core_kmm.shared.service.myJson
import com.bradanix.core_kmm.shared.service.optJsonObject
import com.bradanix.core_kmm.shared.service.Request
import com.bradanix.core_kmm.shared.util.BaseDataStore
import com.bradanix.core_kmm.shared.util.BaseFailure
import com.bradanix.core_kmm.shared.util.BaseLocaleHandler
import com.bradanix.core_kmm.shared.util.Completed
import com.bradanix.core_kmm.shared.util.Currency
import com.bradanix.core_kmm.shared.util.DateFormatType
import com.bradanix.core_kmm.shared.util.logException

import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonPrimitive

import org.koin.core.component.KoinComponent

/**
 * Holds no state of its own beyond the injected client and store, so every call reads the current
 * location and player auth from the store at the moment it runs, and a changed location or login
 * applies to the next request.
 */
internal class PaymentServiceImpl(
    private val apiClient: MyApiClient,
    private val store: BaseDataStore
) : KoinComponent, PaymentService {

    /**
     * Sends the current location's payment device and that location's id under the key
     * destinationLocation; the store is read twice, once for each value.
     */
    override suspend fun getFundingLevels(): Completed<FundingLevels> {
        val request = Request.Builder()
            .addDeviceParams(store.getCurrentLocation()?.paymentDevice)
            .addLocationIdParams(store.getCurrentLocation()?.id, key = "destinationLocation")
            .build()
            ?: return BaseFailure(BaseError.InvalidRequest)
        // Decodes the whole response body as FundingLevels.
        return apiClient.post("transaction/payment/fundingLevels", request)
            .mapOrFail { myJson.decodeFromJsonElement<FundingLevels>(it) }
    }

    /**
     * Combines the requested currency, the current location's payment device and player auth; the
     * response body is decoded as PaymentProviders.
     */
    override suspend fun getProviders(currency: Currency): Completed<PaymentProviders> {
        val request = Request.Builder()
            .addCurrency(currency)
            .addDeviceParams(store.getCurrentLocation()?.paymentDevice)
            .addAuth(store.getPlayerAuth())
            .build()
            ?: return BaseFailure(BaseError.InvalidRequest)
        return apiClient.post("transaction/provider/v4/info", request)
            .mapOrFail { myJson.decodeFromJsonElement<PaymentProviders>(it) }
    }

    /**
     * Each value is encoded on its own inside runCatching, so a value that fails to encode is
     * logged and its key is left out while the rest of the request is still built and sent.
     */
    override suspend fun initPayment(
        providerId: Int,
        funding: FundingLevel,
        paymentType: PaymentType
    ): Completed<String> {
        val builder = Request.Builder()
        runCatching { myJson.encodeToJsonElement(providerId) }
            .logException("add param to request key: provider, value: $providerId")
            .getOrNull()
            ?.let { builder.params["provider"] = it }
        val amount = funding.amount
        runCatching { myJson.encodeToJsonElement(amount) }
            .logException("add param to request key: amount, value: $amount")
            .getOrNull()
            ?.let { builder.params["amount"] = it }
        // The server is sent the total of base and bonus credits, so credits 100 and bonusCredits
        // 20 give expectedCredits 120.
        val expectedCredits = funding.credits + funding.bonusCredits
        runCatching { myJson.encodeToJsonElement(expectedCredits) }
            .logException("add param to request key: expectedCredits, value: $expectedCredits")
            .getOrNull()
            ?.let { builder.params["expectedCredits"] = it }
        // The type key is only added when paymentType has a non-null id.
        paymentType.id?.let { type ->
            runCatching { myJson.encodeToJsonElement(type) }
                .logException("add param to request key: type, value: $type")
                .getOrNull()
                ?.let { builder.params["type"] = it }
        }
        // device type code identifying this client to the server
        val sourceDeviceType = 6
        runCatching { myJson.encodeToJsonElement(sourceDeviceType) }
            .logException("add param to request key: sourceDeviceType, value: $sourceDeviceType")
            .getOrNull()
            ?.let { builder.params["sourceDeviceType"] = it }
        // geocode is only sent when there is a current location and its geocode is non-null.
        store.getCurrentLocation()?.geocode?.let { geocode ->
            runCatching { myJson.encodeToJsonElement(geocode) }
                .logException("add param to request key: geocode, value: $geocode")
                .getOrNull()
                ?.let { builder.params["geocode"] = it }
        }
        // Auth and device parameters go onto the same builder that already holds the manually
        // added params, and build() decides whether the request can be sent.
        val request = builder
            .addAuth(store.getPlayerAuth())
            .addDeviceParams(store.getCurrentLocation()?.paymentDevice)
            .build()
            ?: return BaseFailure(BaseError.InvalidRequest)
        // Only the transactionId field's string content is returned; every other field of the
        // response is ignored.
        return apiClient.post("transaction/payment/v2/init", request)
            .mapOrFail { it["transactionId"]?.jsonPrimitive?.contentOrNull!! }
    }

    /**
     * Null transactionId or nonce values are skipped, and an empty postalCode is not sent at all,
     * so the server only receives keys that have a value.
     */
    override suspend fun executePayment(
        currency: Currency,
        transactionId: String?,
        postalCode: String,
        nonce: String?,
    ): Completed<PaymentResponse> {
        val builder = Request.Builder()
        transactionId?.let { value ->
            runCatching { myJson.encodeToJsonElement(value) }
                .logException("add param to request key: transactionId, value: $value")
                .getOrNull()
                ?.let { builder.params["transactionId"] = it }
        }
        nonce?.let { value ->
            runCatching { myJson.encodeToJsonElement(value) }
                .logException("add param to request key: nonce, value: $value")
                .getOrNull()
                ?.let { builder.params["nonce"] = it }
        }
        // clientPurchaseTime is the current time formatted by BaseLocaleHandler for
        // DateFormatType.ToServer; when nowForType returns null the key is omitted.
        BaseLocaleHandler.nowForType(DateFormatType.ToServer)?.let { value ->
            runCatching { myJson.encodeToJsonElement(value) }
                .logException("add param to request key: clientPurchaseTime, value: $value")
                .getOrNull()
                ?.let { builder.params["clientPurchaseTime"] = it }
        }
        postalCode.takeIf { it.isNotEmpty() }?.let { value ->
            runCatching { myJson.encodeToJsonElement(value) }
                .logException("add param to request key: postalCode, value: $value")
                .getOrNull()
                ?.let { builder.params["postalCode"] = it }
        }
        // isSuccessMinusInvalid is passed as the response success check for this request only; the
        // other methods here keep the builder's default check.
        val request = builder
            .addAuth(store.getPlayerAuth())
            .updateIsResponseSuccess(::isSuccessMinusInvalid)
            .build()
            ?: return BaseFailure(BaseError.InvalidRequest)
        // The response is decoded as PaymentResponse.
        return apiClient.post("transaction/payment/v4/execute", request)
            .mapOrFail { myJson.decodeFromJsonElement<PaymentResponse>(it) }
    }

    /**
     * Sends both balances together with the currency; because map is used instead of mapOrFail,
     * the response body is discarded and the caller only sees success or failure.
     */
    override suspend fun setFunds(
        balance: Int,
        vCoinBalance: Int,
        currency: Currency
    ): Completed<Unit> {
        val builder = Request.Builder()
        runCatching { myJson.encodeToJsonElement(balance) }
            .logException("add param to request key: balance, value: $balance")
            .getOrNull()
            ?.let { builder.params["balance"] = it }
        runCatching { myJson.encodeToJsonElement(vCoinBalance) }
            .logException("add param to request key: vCoinBalance, value: $vCoinBalance")
            .getOrNull()
            ?.let { builder.params["vCoinBalance"] = it }
        val request = builder
            .addCurrency(currency)
            .addAuth(store.getPlayerAuth())
            .build()
            ?: return BaseFailure(BaseError.InvalidRequest)
        return apiClient.post("user/setPlayerWalletBalance", request).map { Unit }
    }

    /**
     * This is the only call that uses get, and only the params map of the built request is passed,
     * not the Request itself.
     */
    override suspend fun getAutoReload(currency: Currency): Completed<AutoReloadData> {
        val request = Request.Builder()
            .addCurrency(currency)
            .addAuth(store.getPlayerAuth())
            .build()
            ?: return BaseFailure(BaseError.InvalidRequest)
        return apiClient.get("user/autoReload/get", request.params)
            .mapOrFail { myJson.decodeFromJsonElement<AutoReloadData>(it) }
    }

    override suspend fun setAutoReload(autoReloadData: AutoReloadData): Completed<AutoReloadData> {
        val builder = Request.Builder()
        // The whole AutoReloadData object is encoded as one nested JSON value under autoReload; if
        // that encoding fails, the request is still sent without it.
        runCatching { myJson.encodeToJsonElement(autoReloadData) }
            .logException("add param to request key: autoReload, value: $autoReloadData")
            .getOrNull()
            ?.let { builder.params["autoReload"] = it }
        val request = builder
            .addAuth(store.getPlayerAuth())
            .build()
            ?: return BaseFailure(BaseError.InvalidRequest)
        // Returns the settings as the server reports them after the update, decoded from the
        // response body.
        return apiClient.post("user/autoReload/set", request)
            .mapOrFail { myJson.decodeFromJsonElement<AutoReloadData>(it) }
    }

    /**
     * Currency is added first, then nonce if non-null and postalCode if non-empty, the same
     * omission rules as in executePayment.
     */
    override suspend fun setDefaultPaymentMethod(currency: Currency, nonce: String?, postalCode: String): Completed<Unit> {
        val builder = Request.Builder()
            .addCurrency(currency)
        nonce?.let { value ->
            runCatching { myJson.encodeToJsonElement(value) }
                .logException("add param to request key: nonce, value: $value")
                .getOrNull()
                ?.let { builder.params["nonce"] = it }
        }
        postalCode.takeIf { it.isNotEmpty() }?.let { value ->
            runCatching { myJson.encodeToJsonElement(value) }
                .logException("add param to request key: postalCode, value: $value")
                .getOrNull()
                ?.let { builder.params["postalCode"] = it }
        }
        val request = builder
            .addAuth(store.getPlayerAuth())
            .build()
            ?: return BaseFailure(BaseError.InvalidRequest)
        return apiClient.post("transaction/paymentmethod/setdefault", request).map { Unit }
    }

    override suspend fun getDefaultPaymentMethod(currency: Currency): Completed<ServerPaymentMethod> {
        val request = Request.Builder()
            .addCurrency(currency)
            .addAuth(store.getPlayerAuth())
            .build()
            ?: return BaseFailure(BaseError.InvalidRequest)
        // Only the nested paymentMethod object, read through optJsonObject, is decoded as
        // ServerPaymentMethod.
        return apiClient.post("transaction/paymentmethod/getdefault", request)
            .mapOrFail { myJson.decodeFromJsonElement<ServerPaymentMethod>(it.optJsonObject("paymentMethod")) }
    }

    /**
     * The id argument is sent under the key paymentMethodToken; a null id leaves that key out, and
     * the call is still made with just currency and auth.
     */
    override suspend fun deletePaymentMethod(currency: Currency, id: String?): Completed<Unit> {
        val builder = Request.Builder()
            .addCurrency(currency)
        id?.let { value ->
            runCatching { myJson.encodeToJsonElement(value) }
                .logException("add param to request key: paymentMethodToken, value: $value")
                .getOrNull()
                ?.let { builder.params["paymentMethodToken"] = it }
        }
        val request = builder
            .addAuth(store.getPlayerAuth())
            .build()
            ?: return BaseFailure(BaseError.InvalidRequest)
        return apiClient.post("transaction/paymentmethod/delete", request).map { Unit }
    }
}
