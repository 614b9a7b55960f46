/*
 * Sends account sign-in, registration, SSO and password-reset calls to the server through
 * apiClient. Each method builds a Request from optional fields, stops with
 * BaseFailure(BaseError.InvalidRequest) when build() returns null, then posts or gets a fixed path
 * and turns the JSON reply into its result type, mostly by decoding with myJson. Both registration
 * methods use registrationIsSuccess to widen which server result codes count as success. The SSO
 * methods share addSSOProviderParams, and registration reads the device UUID from store and the
 * country from localeHandler.
 */
package com.bradanix.core_kmm.barlink.service

import com.bradanix.core_kmm.barlink.data.user.AccountValidationRules
import com.bradanix.core_kmm.barlink.data.user.CreateUserResponse
import com.bradanix.core_kmm.barlink.data.user.LoginCred
import com.bradanix.core_kmm.barlink.data.user.PlayerAuth
import com.bradanix.core_kmm.barlink.data.user.SSOLinkData
import com.bradanix.core_kmm.barlink.storage.getPlayerAuth
import com.bradanix.core_kmm.barlink.util.NavAction
import com.bradanix.core_kmm.shared.service.BaseError
import com.bradanix.core_kmm.shared.service.Request
import com.bradanix.core_kmm.shared.service.emptyJson
import com.bradanix.core_kmm.shared.service.myJson
import com.bradanix.core_kmm.shared.util.BaseDataStore
import com.bradanix.core_kmm.shared.util.BaseFailure
import com.bradanix.core_kmm.shared.util.BaseLocaleHandler
import com.bradanix.core_kmm.shared.util.Completed

import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

import org.koin.core.component.KoinComponent

/**
 * Only the three injected dependencies are held and none is reassigned, so calls can run in any
 * order.
 */
class LoginServiceImpl(private val apiClient: MyApiClient,
                       private val localeHandler: BaseLocaleHandler,
                       private val store: BaseDataStore ) : LoginService,
    KoinComponent {

  // Result codes for which a registration still counts as successful
  private fun registrationIsSuccess(result: Int): Boolean {
    // Each id is mapped to a ServerResultCode first. SUCCESS and the listed referral, device-UUID,
    // promo and currency codes return true, and every other code returns false. For example,
    // INVALID_PROMO_CODE gives true, and DUPLICATE_EMAIL gives false here.
    return when (ServerResultCode.getFromId(result)) {
      ServerResultCode.SUCCESS -> true
      ServerResultCode.FRIEND_REFERRAL_CODE_DOES_NOT_EXIST -> true
      ServerResultCode.EXPIRED_FRIEND_REFERRAL_CODE -> true
      ServerResultCode.INVALID_FRIEND_REFERRAL_CODE -> true
      ServerResultCode.FRIEND_REFERRAL_CODE_DEVICE_UUID_ALREADY_EXISTS -> true
      ServerResultCode.MISSING_DEVICE_UUID -> true
      ServerResultCode.INVALID_PROMO_CODE -> true
      ServerResultCode.INVALID_PROMO_REUSE -> true
      ServerResultCode.INVALID_PROMO_ID -> true
      ServerResultCode.PROMO_REDEMPTION_FAILED -> true
      ServerResultCode.VIRTUAL_COIN_MISMATCHED_CURRENCY -> true
      else -> false
    }
  }

  private fun Request.Builder.addSSOProviderParams(loginCred: LoginCred.SSO): Request.Builder {
    // Provider and token are each optional, and an absent one is left out of the request rather
    // than sent as null.
    loginCred.source.provider?.let { addParam("provider", it) }
    loginCred.token?.let { addParam("providerToken", it) }

    return this
  }

  override suspend fun login(loginCred: LoginCred.AMI): Completed<PlayerAuth> {
    val request = Request.Builder()
        .apply {
          // Null credentials are skipped, and build() decides whether what remains is enough to
          // send.
          loginCred.loginId?.let { addParam("id", it) }
          loginCred.password?.let { addParam("password", it) }
        }.build() ?: return BaseFailure(BaseError.InvalidRequest)

    // The reply is decoded straight into PlayerAuth.
    return apiClient.post("user/login", request)
        .mapOrFail { myJson.decodeFromJsonElement(it) }
  }

  override suspend fun loginSSO(loginCred: LoginCred.SSO): Completed<PlayerAuth> {
    val request = Request.Builder()
        .addSSOProviderParams(loginCred)
        .build() ?: return BaseFailure(BaseError.InvalidRequest)

    return apiClient.post("SSO/v2/login", request)
        .mapOrFail { myJson.decodeFromJsonElement(it) }
  }

  override suspend fun register(loginCred: LoginCred.AMI, username: String?,  promoData: NavAction.Promo?, skipValidation: Boolean): Completed<CreateUserResponse> {
    val request = Request.Builder()
        .run {
          loginCred.loginId?.let { addParam("email", it) }
          username?.let { addParam("username", it) }
          loginCred.password?.let { addParam("password", it) }
          // Explicit usernames are always refused on this path.
          addParam("allowExplicitUsernames", false)
          localeHandler.country?.let { addParam("country", it) }

          addParam("dontValidate", skipValidation)
          // With a null promo the serializer gives JsonNull, and jsonObject throws on it.
          // runCatching then falls back to emptyJson, so no promo fields are added.
          addAll(runCatching { myJson.encodeToJsonElement(NavAction.Promo.serializer().nullable, promoData).jsonObject }.getOrDefault(emptyJson))

          addDeviceUuidParams(store.getDeviceUUID())
          // Passing registrationIsSuccess lets replies with the listed promo or referral codes be
          // handled as success.
          updateIsResponseSuccess(this@LoginServiceImpl::registrationIsSuccess)
        }.build() ?: return BaseFailure(BaseError.InvalidRequest)

    // The promo type becomes the last path segment. With no promo, the path ends at
    // "user/create/".
    return apiClient.post("user/create/" + (promoData?.promoType ?: ""), request)
        .mapOrFail { myJson.decodeFromJsonElement(it) }
  }

  override suspend fun registerSSO(loginCred: LoginCred.SSO, password: String?,  promoData: NavAction.Promo?): Completed<CreateUserResponse> {
    val request = Request.Builder()
        .run {
          // serverToken is read without a null check, so ssoToken is added on every call.
          loginCred.serverToken.let { addParam("ssoToken", it) }
          loginCred.loginId?.let { addParam("email", it) }
          password?.let { addParam("password", it) }
          addParam("allowExplicitUsernames", false)
          localeHandler.country?.let { addParam("country", it) }

          addAll(runCatching { myJson.encodeToJsonElement(NavAction.Promo.serializer().nullable, promoData).jsonObject }.getOrDefault(emptyJson))

          addDeviceUuidParams(store.getDeviceUUID())
          // On top of the registration codes, DUPLICATE_EMAIL is accepted here as well.
          updateIsResponseSuccess { registrationIsSuccess(it) || it == ServerResultCode.DUPLICATE_EMAIL.id }
        }.build() ?: return BaseFailure(BaseError.InvalidRequest)

    return apiClient.post("SSO/register/" + (promoData?.promoType ?: ""), request)
        .mapOrFail { myJson.decodeFromJsonElement(it) }
  }

  override suspend fun verifySSO(loginCred: LoginCred.SSO): Completed<SSOLinkData> {
    val request = Request.Builder()
        .addSSOProviderParams(loginCred)
        .build() ?: return BaseFailure(BaseError.InvalidRequest)

    return apiClient.post("SSO/v2/verify", request)
        .mapOrFail {
          // A missing field falls back to a default: the email to "" (copied into loginId), the
          // token to "" and playerId to 0. For example, a reply holding only ssoToken gives an
          // SSOLinkData with loginId "" and playerId 0.
          val ssoData = loginCred.copy(loginId = it["emailAddress"]?.jsonPrimitive?.contentOrNull ?: "")
          val token: String = it["ssoToken"]?.jsonPrimitive?.contentOrNull ?: ""
          val playerId: Int = it["playerId"]?.jsonPrimitive?.intOrNull ?: 0

          SSOLinkData(ssoData, token, playerId)
        }
  }

  override suspend fun linkSSO(loginCred: LoginCred.SSO, playerAuth: PlayerAuth): Completed<Unit> {
    val request = Request.Builder()
        .addAuth(playerAuth)
        .addSSOProviderParams(loginCred)
        .build() ?: return BaseFailure(BaseError.InvalidRequest)

    return apiClient.post("SSO/link", request)
        .mapOrFail { myJson.decodeFromJsonElement<Unit>(it) }
  }

  override suspend fun getValidationRules(): Completed<AccountValidationRules> {
    // This plain GET sends no request body.
    return apiClient.get("user/getAccountValidationRules")
        .mapOrFail { myJson.decodeFromJsonElement(it) }
  }

  override suspend fun getReferralAmountCents(): Completed<Int> {
    return apiClient.get("user/refer/amount")
        .map { it["amount"]?.jsonPrimitive?.intOrNull!! }
  }

  override suspend fun resetPassword(email: String?): Completed<Unit> {
    val request = Request.Builder()
        .apply {
          email?.let { addParam("email", it) }
        }.build() ?: return BaseFailure(BaseError.InvalidRequest)

    // The reply body is dropped, and only the call's outcome is kept, mapped to Unit.
    return apiClient.post("password/v2/reset", request)
        .map { Unit } // TODO check if success
  }
}
