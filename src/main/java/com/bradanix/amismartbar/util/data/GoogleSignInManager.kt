package com.bradanix.amismartbar.util.data

import android.content.Context
import com.bradanix.core_kmm.barlink.data.user.AccountSource
import com.bradanix.core_kmm.barlink.data.user.LoginCred
import com.bradanix.core_kmm.shared.service.BaseError
import com.bradanix.core_kmm.shared.util.BaseFailure
import com.bradanix.core_kmm.shared.util.Completed
import com.bradanix.core_kmm.shared.util.Success
import com.bradanix.stubs.signin.GoogleSignInStandIn

/**
 * Google sign-in: sign-in offers only accounts that already used the app, sign-up any Google account.
 * Hands back the account id and its ID token as SSO credentials.
 */
class GoogleSignInManager {
    suspend fun loginGoogleSignIn(context: Context) = signIn(context, filterByAuthorizedAccounts = true)

    suspend fun createGoogleSignUp(context: Context) = signIn(context, filterByAuthorizedAccounts = false)

    private suspend fun signIn(context: Context, filterByAuthorizedAccounts: Boolean): Completed<LoginCred> = try {
        val token = GoogleSignInStandIn.signIn(context, onlyAccountsAlreadyUsed = filterByAuthorizedAccounts)
        Success(LoginCred.SSO(AccountSource.Google, token.accountId, token.idToken))
    } catch (e: GoogleSignInStandIn.CancelledException) {
        BaseFailure(BaseError.UserCancellation)
    } catch (e: GoogleSignInStandIn.SignInException) {
        BaseFailure(BaseError.InvalidAuth)
    }
}
