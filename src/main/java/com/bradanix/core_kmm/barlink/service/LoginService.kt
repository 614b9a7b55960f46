/*
 * Declares the public suspend account operations: login and registration with LoginCred.AMI, SSO
 * login, registration, linking and verification with LoginCred.SSO, password reset, validation
 * rules and the referral amount. Each returns a Completed result.
 */
package com.bradanix.core_kmm.barlink.service

import com.bradanix.core_kmm.barlink.data.user.AccountValidationRules
import com.bradanix.core_kmm.barlink.data.user.CreateUserResponse
import com.bradanix.core_kmm.barlink.data.user.LoginCred
import com.bradanix.core_kmm.barlink.data.user.PlayerAuth
import com.bradanix.core_kmm.barlink.data.user.SSOLinkData
import com.bradanix.core_kmm.barlink.util.NavAction
import com.bradanix.core_kmm.shared.util.Completed

interface LoginService {
    suspend fun login(loginCred: LoginCred.AMI): Completed<PlayerAuth>
    suspend fun loginSSO(loginCred: LoginCred.SSO): Completed<PlayerAuth>
    /**
     * promoData defaults to null here, and Kotlin lets overrides inherit that default but not
     * redeclare it. skipValidation has no default and comes after promoData, so a call that leaves
     * out promoData must name skipValidation, e.g. register(cred, name, skipValidation = true).
     */
    suspend fun register(loginCred: LoginCred.AMI, username: String?, promoData: NavAction.Promo? = null, skipValidation: Boolean): Completed<CreateUserResponse>
    suspend fun registerSSO(loginCred: LoginCred.SSO, password: String?, promoData: NavAction.Promo? = null): Completed<CreateUserResponse>
    suspend fun resetPassword(email: String?): Completed<Unit>
    suspend fun getValidationRules(): Completed<AccountValidationRules>
    suspend fun getReferralAmountCents(): Completed<Int>

    suspend fun linkSSO(loginCred: LoginCred.SSO, playerAuth: PlayerAuth): Completed<Unit>
    suspend fun verifySSO(loginCred: LoginCred.SSO): Completed<SSOLinkData>
}
