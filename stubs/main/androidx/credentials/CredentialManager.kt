// Stand-in for androidx.credentials (Credential Manager) with Google's ID-token option, which no
// registry here serves. Only what GoogleSignInManager calls. Sign-in: there is no account picker; a
// request is answered at once with a Google ID token of the device's one Google account
// ([accountId]), the token being "token:<e-mail>", which the stand-in backend reads as that
// identity. As on a device, a request filtered to authorized accounts finds none until that account
// signed in to the app once (kept in the app's private prefs).
package androidx.credentials

import android.content.Context
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential

open class Credential

open class GetCredentialException(message: String?) : Exception(message)

class GetCredentialCancellationException : GetCredentialException("The user cancelled the request")

class NoCredentialException : GetCredentialException("No credentials available")

class GetCredentialRequest(val credentialOptions: List<Any>)

class GetCredentialResponse(val credential: Credential)

class CredentialManager private constructor() {
    suspend fun getCredential(context: Context, request: GetCredentialRequest): GetCredentialResponse {
        val prefs = context.getSharedPreferences("credential_manager_stand_in", Context.MODE_PRIVATE)
        val filtered = request.credentialOptions.filterIsInstance<GetGoogleIdOption>().all { it.filterByAuthorizedAccounts }
        if (filtered && !prefs.getBoolean(accountId, false)) throw NoCredentialException()
        prefs.edit().putBoolean(accountId, true).apply()
        return GetCredentialResponse(GoogleIdTokenCredential(accountId, "token:$accountId"))
    }

    companion object {
        /** The device's Google account. */
        var accountId = "stand-in.user@gmail.com"

        fun create(context: Context) = CredentialManager()
    }
}
