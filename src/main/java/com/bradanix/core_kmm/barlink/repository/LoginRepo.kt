/*
 * Declares the login repository's contract: saved credentials and login status, click-source and
 * biometric settings, validation rules as a StateFlow, and suspend calls for password login,
 * registration, reset, SSO and referrals, each returning Completed.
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
import com.bradanix.core_kmm.shared.util.Completed

import kotlinx.coroutines.flow.StateFlow

interface LoginRepo {
	val savedLoginCred: LoginCred?
	val loggedIn: Boolean

	var clickSource: LoginClickSource

	var referralDataPendingSuccessMessage: Boolean

	var biometricStatus: BiometricStatus

	val validationRules: StateFlow<AccountValidationRules>

	val showGoogleAutoLogin: Boolean

	val ssoData: SSOLinkData?

	suspend fun login(loginCred: LoginCred, fromCreate: Boolean): Completed<PlayerAuth>

	/**
	 * Registration accepts only the AMI credential subtype. SSO accounts go through registerSSO.
	 */
	suspend fun register(loginCred: LoginCred.AMI): Completed<CreateUserResponse>

	suspend fun resetPassword(email: String): Completed<Unit>

	/**
	 * The SSOLinkData returned here has the type that registerSSO takes, so an SSO sign-up chains
	 * verifySSO and then registerSSO.
	 */
	suspend fun verifySSO(loginCred: LoginCred.SSO): Completed<SSOLinkData>

	suspend fun registerSSO(ssoData: SSOLinkData): Completed<CreateUserResponse>

	/**
	 * Linking needs an existing PlayerAuth, so it applies to an account that is already logged in.
	 */
	suspend fun linkSSO(loginCred: LoginCred.SSO, playerAuth: PlayerAuth): Completed<Unit>

	/**
	 * The amount is a whole number of cents.
	 */
	suspend fun getReferralAmountCents(): Completed<Int>

	fun sendCreateAccountStartEvent(source: AccountSource)
}
