/*
 * Wraps the user, account, password, notification, policy, referral and linked-sign-in endpoints
 * as suspend calls that each return a Completed result. Every method follows the same path: a
 * Request.Builder is filled with parameters, usually with the stored playerAuth read from the
 * BaseDataStore, then built. If the builder yields null, the method returns
 * BaseFailure(InvalidRequest) without any network call. Otherwise the request goes to MyApiClient
 * and mapOrFail turns the JSON reply into the return type. The methods share no state besides the
 * injected client, store and locale handler.
 */
package com.bradanix.core_kmm.barlink.service

import com.bradanix.core_kmm.barlink.data.Transaction
import com.bradanix.core_kmm.barlink.data.user.AccountSource
import com.bradanix.core_kmm.barlink.data.user.NotificationPrefData
import com.bradanix.core_kmm.barlink.data.user.PlayerAuth
import com.bradanix.core_kmm.barlink.data.user.User
import com.bradanix.core_kmm.barlink.data.user.UserReferStatus
import com.bradanix.core_kmm.barlink.storage.playerAuth
import com.bradanix.core_kmm.barlink.viewmodel.ReferralIsValidResponse
import com.bradanix.core_kmm.shared.service.BaseError
import com.bradanix.core_kmm.shared.service.Request
import com.bradanix.core_kmm.shared.service.myJson
import com.bradanix.core_kmm.shared.service.optJsonArray
import com.bradanix.core_kmm.shared.service.optJsonObject
import com.bradanix.core_kmm.shared.util.BaseDataStore
import com.bradanix.core_kmm.shared.util.BaseFailure
import com.bradanix.core_kmm.shared.util.BaseLocaleHandler
import com.bradanix.core_kmm.shared.util.Completed
import com.bradanix.core_kmm.shared.util.deviceInfo

import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

import org.koin.core.component.KoinComponent

/**
 * Holds no state of its own, so the same instance can serve calls concurrently; only
 * store.playerAuth is read anew on each call.
 */
class UserServiceImpl(
    private val apiClient: MyApiClient,
    private val store: BaseDataStore,
    private val localeHandler: BaseLocaleHandler,
) : KoinComponent, UserService {

    /**
     * Takes the id and auth token as arguments rather than reading store.playerAuth, so it can
     * fetch a user whose credentials are not yet stored; it also sends the deviceInfo value.
     */
    override suspend fun getUser(id: Int, auth: String): Completed<User> {
        val request = Request.Builder()
            .addAuth(PlayerAuth(id, auth))
            .addParam("deviceInfo", deviceInfo)
            .build() ?: return BaseFailure(BaseError.InvalidRequest)

        return apiClient.post("user/v2/get", request)
            .mapOrFail { myJson.decodeFromJsonElement<User>(it) }
    }

    override suspend fun getTransactions(
        page: Int,
        resultsPerPage: Int,
        purchaseType: Transaction.Purchase.Type?
    ): Completed<List<Transaction>> {
        val request = Request.Builder()
            .addAuth(store.playerAuth)
            .addPageParams(
                page = page,
                resultsPerPage = resultsPerPage,
            )
            .addParam("purchaseTypes", purchaseType?.id)
            .build() ?: return BaseFailure(BaseError.InvalidRequest)

        // Only the "transactions" array of the reply is decoded, and the rest of the object is
        // ignored. When purchaseType is null, the "purchaseTypes" parameter gets a null value.
        return apiClient.post("transaction/v3/get", request)
            .mapOrFail { myJson.decodeFromJsonElement<List<Transaction>>(it.optJsonArray("transactions")) }
    }

    override suspend fun resendValidation(): Completed<Unit> {
        val request = Request.Builder()
            .addAuth(store.playerAuth)
            .build() ?: return BaseFailure(BaseError.InvalidRequest)

        return apiClient.post("user/resendValidation", request)
            .mapOrFail { }
    }

    override suspend fun updateUser(
        email: String?,
        username: String?,
    ): Completed<Unit> {
        val request = Request.Builder()
            .addAuth(store.playerAuth)
            .addParam("email", email)
            .addParam("username", username)
            .build() ?: return BaseFailure(BaseError.InvalidRequest)

        return apiClient.post("user/update", request)
            .mapOrFail { }
    }

    /**
     * Sends no auth, since this is the login call: the email goes under the "id" key, and the
     * PlayerAuth decoded from the reply is returned to the caller rather than written to the
     * store.
     */
    override suspend fun checkPassword(
        email: String?,
        password: String?,
    ): Completed<PlayerAuth> {
        val request = Request.Builder()
            .addParam("id", email)
            .addParam("password", password)
            .build() ?: return BaseFailure(BaseError.InvalidRequest)

        return apiClient.post("user/login", request)
            .mapOrFail { myJson.decodeFromJsonElement<PlayerAuth>(it) }
    }

    override suspend fun updateUserPassword(
        current: String?,
        new: String?
    ): Completed<String> {
        val request = Request.Builder()
            .addAuth(store.playerAuth)
            .addParam("oldPassword", current)
            .addParam("newPassword", new)
            .build() ?: return BaseFailure(BaseError.InvalidRequest)

        // Returns only the "authentication" string from the reply. If that field is missing or
        // JSON null, the !! throws NullPointerException inside the mapOrFail lambda.
        return apiClient.post("password/update", request)
            .mapOrFail { it["authentication"]?.jsonPrimitive?.contentOrNull!! }
    }

    override suspend fun resetPassword(userId: String): Completed<Unit> {
        val request = Request.Builder()
            .addParam("email".takeIf { userId.contains("@") } ?: "username", userId)
            .build() ?: return BaseFailure(BaseError.InvalidRequest)

        return apiClient.post("password/v2/reset", request)
            .mapOrFail { }
    }

    override suspend fun getNotificationPreferences(): Completed<NotificationPrefData> {
        val request = Request.Builder()
            .addAuth(store.playerAuth)
            .build() ?: return BaseFailure(BaseError.InvalidRequest)

        // Uses GET, so only request.params, which carry the auth, are passed on; any other part of
        // the built request is not sent.
        return apiClient.get("user/getNotificationPreferences", request.params)
            .mapOrFail { myJson.decodeFromJsonElement<NotificationPrefData>(it) }
    }

    override suspend fun updateNotificationPreferences(prefs: NotificationPrefData): Completed<Unit> {
        val request = Request.Builder()
            .addAuth(store.playerAuth)
            .addParam("songPurchaseConfirmation", prefs.songPurchaseConfirmation)
            .addParam("notifications", buildJsonArray {
                // Each preference becomes one object with optIn, notificationType and a nested
                // receiver {receiverType, receiverId}. An empty notifications list sends an empty
                // array.
                prefs.notifications.onEach { pref ->
                    add(buildJsonObject {
                        put("optIn", pref.optIn)
                        put("notificationType", pref.notificationType)
                        put("receiver", buildJsonObject {
                            put("receiverType", pref.receiver.receiverType)
                            put("receiverId", pref.receiver.id)
                        })
                    })
                }
            })
            .build() ?: return BaseFailure(BaseError.InvalidRequest)

        return apiClient.post("user/setNotificationPreferences", request)
            .mapOrFail { }
    }

    override suspend fun checkPolicyStatus(): Completed<String> {
        val request = Request.Builder()
            .addAuth(store.playerAuth)
            .addLocale(localeHandler, withTag = true)
            .updateIsResponseSuccess { isSuccessMinusInvalid(it) }
            .build() ?: return BaseFailure(BaseError.InvalidRequest)

        // For an assetURL of "x/y/v7/doc.html", split gives [x, y, v7, doc.html] and "v7" is
        // returned. A missing or null assetURL gives "". first() throws if the pages or assets
        // array is empty, and a URL without any "/" makes the index -1, which also throws.
        return apiClient.post("policy", request)
            .mapOrFail { json ->
                // second-to-last path segment of the first asset's URL
                json.optJsonObject("content")
                    .optJsonArray("pages")
                    .first().jsonObject
                    .optJsonArray("assets")
                    .first().jsonObject["assetURL"]
                    ?.jsonPrimitive?.contentOrNull
                    ?.split("/")
                    ?.let { it[it.lastIndex - 1] }
                    ?: ""
            }
    }

    override suspend fun referFriendIsValid(): Completed<ReferralIsValidResponse> {
        val request = Request.Builder()
            .addAuth(store.playerAuth)
            .addLocale(localeHandler)
            .build() ?: return BaseFailure(BaseError.InvalidRequest)

        return apiClient.post("user/refer/valid", request)
            .mapOrFail { myJson.decodeFromJsonElement<ReferralIsValidResponse>(it) }
    }

    override suspend fun getSSOLinks(): Completed<List<AccountSource>> {
        val request = Request.Builder()
            .addAuth(store.playerAuth)
            .build() ?: return BaseFailure(BaseError.InvalidRequest)

        return apiClient.post("SSO/list", request)
            .mapOrFail { json ->
                val links: MutableList<AccountSource> = mutableListOf()
                // Only the Facebook and Google providers are mapped. Other or missing providers
                // are skipped, and repeated entries are added again, so the list can hold
                // duplicates.
                json.optJsonArray("links").forEach {
                    when (it.jsonObject["provider"]?.jsonPrimitive?.contentOrNull.orEmpty()) {
                        AccountSource.Facebook.provider -> links.add(AccountSource.Facebook)
                        AccountSource.Google.provider -> links.add(AccountSource.Google)
                    }
                }
                // The labeled return leaves only the lambda, handing links to mapOrFail rather
                // than returning from getSSOLinks.
                return@mapOrFail links
            }
    }

    override suspend fun logOut(): Completed<Unit> {
        val request = Request.Builder()
            .addAuth(store.playerAuth)
            .build() ?: return BaseFailure(BaseError.InvalidRequest)

        return apiClient.post("user/logout", request = request)
            .mapOrFail { }
    }

    /**
     * swaps the current user for a registered guest user
     */
    override suspend fun deleteUser(): Completed<Unit> {
        val request = Request.Builder()
            .addAuth(store.playerAuth)
            .build() ?: return BaseFailure(BaseError.InvalidRequest)

        // Any reply body is discarded; success only means the server accepted the swap.
        return apiClient.post(url = "user/anonymity/register", request = request)
            .mapOrFail { }
    }

    override suspend fun getUserReferStatus(): Completed<UserReferStatus> {
        val request: Request = Request.Builder()
            .addAuth(store.playerAuth)
            .build() ?: return BaseFailure(BaseError.InvalidRequest)

        return apiClient.post("user/refer/status", request)
            .mapOrFail {
                // Decodes the whole reply object with the shared myJson configuration.
                myJson.decodeFromJsonElement<UserReferStatus>(it)
            }
    }

    override suspend fun getReferralQRCodeBase64(barcodeText: String?): Completed<String> {
        val request = Request.Builder()
            .addAuth(store.playerAuth)
            .addParam("barcodeText", barcodeText)
            .build() ?: return BaseFailure(BaseError.InvalidRequest)

        // Returns only the "image" string from the reply. A null barcodeText is passed through as
        // the parameter value, and a missing "image" throws through the !!.
        return apiClient.post(url = "barcode/QRcode", request = request)
            .mapOrFail { it["image"]?.jsonPrimitive?.contentOrNull!! }
    }

    override suspend fun getReferralAmountCents(): Completed<Int> {
        // Sends a plain GET with no request and no auth. A missing "amount", or one that is not an
        // integer, makes intOrNull null and the !! throw.
        return apiClient.get(url = "user/refer/amount")
            .mapOrFail { it["amount"]?.jsonPrimitive?.intOrNull!! }
    }

    override suspend fun getReferralCode(): Completed<String> {
        val request = Request.Builder()
            .addAuth(store.playerAuth)
            .build() ?: return BaseFailure(BaseError.InvalidRequest)

        // Returns the "code" string of the authenticated user; as above, a missing field throws
        // inside mapOrFail.
        return apiClient.post("user/refer/get", request)
            .mapOrFail { it["code"]?.jsonPrimitive?.contentOrNull!! }
    }
}
