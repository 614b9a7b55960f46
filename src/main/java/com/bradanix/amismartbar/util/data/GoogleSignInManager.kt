package com.bradanix.amismartbar.util.data

import android.content.Context
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialCancellationException
import androidx.credentials.GetCredentialException
import androidx.credentials.GetCredentialRequest
import com.bradanix.core_kmm.barlink.data.user.AccountSource
import com.bradanix.core_kmm.barlink.data.user.LoginCred
import com.bradanix.core_kmm.shared.service.BaseError
import com.bradanix.core_kmm.shared.util.BaseFailure
import com.bradanix.core_kmm.shared.util.Completed
import com.bradanix.core_kmm.shared.util.Success
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential

/**
 * Google sign-in through the Credential Manager: sign-in offers only accounts that already used the
 * app, sign-up any Google account. Hands back the account id and its ID token as SSO credentials.
 */
class GoogleSignInManager {
    suspend fun loginGoogleSignIn(context: Context) = signIn(context, filterByAuthorizedAccounts = true)

    suspend fun createGoogleSignUp(context: Context) = signIn(context, filterByAuthorizedAccounts = false)

    private suspend fun signIn(context: Context, filterByAuthorizedAccounts: Boolean): Completed<LoginCred> = try {
        val request = GetCredentialRequest(listOf(GetGoogleIdOption(filterByAuthorizedAccounts)))
        when (val credential = CredentialManager.create(context).getCredential(context, request).credential) {
            is GoogleIdTokenCredential -> Success(LoginCred.SSO(AccountSource.Google, credential.id, credential.idToken))
            else -> Success(LoginCred.Passkey)
        }
    } catch (e: GetCredentialCancellationException) {
        BaseFailure(BaseError.UserCancellation)
    } catch (e: GetCredentialException) {
        BaseFailure(BaseError.InvalidAuth)
    }
}
