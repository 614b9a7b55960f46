/*
 * Routes login, registration and SSO verify or link requests to LoginService. On a successful
 * login or account creation, onLogin stores the credential with its secret blanked, sends one
 * analytics event, clears pending SSO link data and then notifies LoginReceiver. The companion
 * state is shared by every instance: validation rules are fetched by init only while still Empty,
 * and pending SSO link data is set by verifySSO or a duplicate-email registerSSO. Settings such as
 * biometrics, referral messaging and Google auto-login live under store keys.
 */
package com.bradanix.core_kmm.barlink.repository

import com.bradanix.core_kmm.barlink.data.BiometricStatus
import com.bradanix.core_kmm.barlink.data.user.AccountSource
import com.bradanix.core_kmm.barlink.data.user.AccountValidationRules
import com.bradanix.core_kmm.barlink.data.user.CreateUserResponse
import com.bradanix.core_kmm.barlink.data.user.LoginClickSource
import com.bradanix.core_kmm.barlink.data.user.LoginCred
import com.bradanix.core_kmm.barlink.data.user.PlayerAuth
import com.bradanix.core_kmm.barlink.data.user.SSOLinkData
import com.bradanix.core_kmm.barlink.service.LoginService
import com.bradanix.core_kmm.barlink.service.ServerResultCode
import com.bradanix.core_kmm.barlink.storage.getLatlng
import com.bradanix.core_kmm.barlink.storage.getPlayerAuth
import com.bradanix.core_kmm.barlink.storage.getPromoData
import com.bradanix.core_kmm.barlink.storage.getSavedLoginCred
import com.bradanix.core_kmm.barlink.storage.setSavedLoginCred
import com.bradanix.core_kmm.barlink.util.analytics.AppEvent
import com.bradanix.core_kmm.barlink.util.analytics.EventManager
import com.bradanix.core_kmm.shared.service.myJson
import com.bradanix.core_kmm.shared.util.BaseFailure
import com.bradanix.core_kmm.shared.util.Completed
import com.bradanix.core_kmm.shared.util.logException

import kotlin.random.Random

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString

class LoginRepoImpl(
	private val loginService: LoginService, private val loginReceiver: LoginReceiver, private val eventMgr: EventManager
) : BaseRepo(), LoginRepo {

	companion object {
		/**
		 * Pool of 62 letters and digits that getRandomUserField draws from.
		 */
		val charPool: CharArray = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890".toCharArray()

		/**
		 * Lives in the companion, so a later instance reuses rules that an earlier instance
		 * already fetched.
		 */
		internal val _validationRules = MutableStateFlow(AccountValidationRules.Empty)
		internal var _ssoData: SSOLinkData? = null
	}

	/**
	 * Read once at construction, so it does not change after a later login within the same
	 * instance.
	 */
	override val loggedIn: Boolean = store.getPlayerAuth() != null
	override val validationRules: StateFlow<AccountValidationRules> = _validationRules.asStateFlow()

	override var clickSource: LoginClickSource = LoginClickSource.Account

	// 8 random alphanumeric characters
	private fun getRandomUserField(): String {
		val userField = StringBuilder(8)
		for (i in 1..8) {
			// The upper bound of nextInt is exclusive, so the index falls in 0 through 61 and
			// stays inside charPool.
			userField.append(charPool[Random.nextInt(0, charPool.size)])
		}
		return userField.toString()
	}

	init {
		scope.launch {
			// Skips the network call when rules are already loaded.
			if (_validationRules.value != AccountValidationRules.Empty) return@launch
			loginService.getValidationRules().doSuccess {
				_validationRules.value = it
			}
		}
	}

	private fun setSavedLoginCred(value: LoginCred?) {
		store.setSavedLoginCred(value)
	}

	override val savedLoginCred: LoginCred? get() = store.getSavedLoginCred()

	override var referralDataPendingSuccessMessage: Boolean
		get() = store.getBoolean("referralDataPendingSuccessMessage", false)
		set(value) {
			store.setPrimitive("referralDataPendingSuccessMessage", value)
		}

	/**
	 * The getter uses the stored JSON when it decodes to a non-null value. A missing key, a failed
	 * decode or a stored null falls back to None when BackendManager.hasBiometrics is true, and to
	 * Disabled otherwise.
	 */
	override var biometricStatus: BiometricStatus
		get() = store.getString("biometricStatus")?.let { json ->
			runCatching { myJson.decodeFromString<BiometricStatus?>(json) }
				.logException("decoding Json originalData:- $myJson")
				.getOrNull()
		} ?: BiometricStatus.None.takeIf { BackendManager.hasBiometrics } ?: BiometricStatus.Disabled
		set(value) {
			store.setPrimitive("biometricStatus", myJson.encodeToString(value))
		}

	override fun sendCreateAccountStartEvent(source: AccountSource) {
		eventMgr.sendEvent(AppEvent.CreateAccountStartEvent(source, clickSource, store.getPromoData()))
	}

	override val ssoData: SSOLinkData? get() = _ssoData
	/**
	 * Defaults to true, but is false whenever the last saved credential came from Facebook.
	 */
	override val showGoogleAutoLogin: Boolean get() = store.getBoolean("showGoogleAutoLogin", true) && savedLoginCred?.source != AccountSource.Facebook

	/**
	 * Called only from success branches. LoginReceiver is notified last, after the credential is
	 * saved and the event is sent.
	 */
	internal fun onLogin(loginCred: LoginCred, playerAuth: PlayerAuth, isCreate: Boolean) {
		// Credentials are stored without their password or server token
		setSavedLoginCred(
			when(loginCred) {
				is LoginCred.SSO -> loginCred.copy(serverToken = "")
				is LoginCred.AMI -> loginCred.copy(password = "")
				else -> loginCred
			}
		)

		if (isCreate) {
			eventMgr.sendEvent(AppEvent.CreateAccountEvent(
				playerAuth.id,
				loginCred.loginId,
				store.getDeviceUUID(),
				store.getLatlng(),
				AccountSource.AMI.takeIf { loginCred !is LoginCred.SSO } ?: loginCred.source
			))
		} else eventMgr.sendEvent(AppEvent.SignInEvent(
			playerAuth.id,
			loginCred,
			clickSource
		))

		// Once signed in, ssoData reads null until verifySSO or registerSSO sets it again.
		_ssoData = null
		loginReceiver.onLogin(playerAuth)
	}

	override suspend fun login(loginCred: LoginCred, fromCreate: Boolean): Completed<PlayerAuth> {
		// Only the start event depends on fromCreate; onLogin still gets isCreate false, so a
		// SignInEvent is sent.
		if (fromCreate) sendCreateAccountStartEvent(loginCred.source)

		// Credential types other than AMI and SSO fail without any service call.
		return when (loginCred) {
			is LoginCred.AMI -> loginService.login(loginCred)
			is LoginCred.SSO -> loginService.loginSSO(loginCred)
			else -> BaseFailure("Unknown login credential")
		}.doSuccess { onLogin(loginCred, it, false) }
	}

	override suspend fun register(loginCred: LoginCred.AMI): Completed<CreateUserResponse> {
		// The server receives a random 8-character user field along with any stored promo data.
		return loginService.register(loginCred, getRandomUserField(), store.getPromoData(), BackendManager.secretSettings.skipValidatingNewUsers)
			.doSuccess {
				onLogin(loginCred, PlayerAuth(it.playerId, it.authentication), isCreate = true)
			}
			.map {
				// The returned email is always the login id submitted, not the server's.
				it.copy(email = loginCred.loginId)
			}
	}
	override suspend fun registerSSO(ssoData: SSOLinkData): Completed<CreateUserResponse> {
		// The service gets the server token from the link data; onLogin later saves ssoCred with
		// its token blanked.
		val cred = ssoData.ssoCred.copy(serverToken = ssoData.serverToken)
		return loginService.registerSSO(cred, getRandomUserField(), store.getPromoData())
			.doSuccess {
				// A duplicate email does not log in. It keeps the link data with the server's
				// email and playerId so the account can be linked later.
				if (it.resultCode == ServerResultCode.DUPLICATE_EMAIL) _ssoData = ssoData.copy(ssoCred = ssoData.ssoCred.copy(email = it.email), playerId = it.playerId)
				else onLogin(ssoData.ssoCred, PlayerAuth(it.playerId, it.authentication), isCreate = true)
			}
			.map {
				it.copy(email = ssoData.ssoCred.loginId)
			}
	}
	override suspend fun verifySSO(loginCred: LoginCred.SSO): Completed<SSOLinkData> {
		// On success the returned link data becomes readable through ssoData.
		return loginService.verifySSO(loginCred).doSuccess { _ssoData = it }
	}
	/**
	 * Passes through with no onLogin, so no credential is saved and no event is sent.
	 */
	override suspend fun linkSSO(loginCred: LoginCred.SSO, playerAuth: PlayerAuth): Completed<Unit> = loginService.linkSSO(loginCred, playerAuth)
	override suspend fun getReferralAmountCents(): Completed<Int> = loginService.getReferralAmountCents()
	override suspend fun resetPassword(email: String): Completed<Unit> = loginService.resetPassword(email)
}
