// Stand-in for androidx.credentials (Credential Manager) with Google's ID-token option, which no
// registry here serves. Only what GoogleSignInManager calls. Sign-in: there is no account picker; a
// request is answered at once with a Google ID token of the stand-in account.
package androidx.credentials

import android.content.Context
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import java.util.UUID

open class Credential

open class GetCredentialException(message: String?) : Exception(message)

class GetCredentialCancellationException : GetCredentialException("The user cancelled the request")

class GetCredentialRequest(val credentialOptions: List<Any>)

class GetCredentialResponse(val credential: Credential)

class CredentialManager private constructor() {
    suspend fun getCredential(context: Context, request: GetCredentialRequest): GetCredentialResponse {
        return GetCredentialResponse(GoogleIdTokenCredential(ACCOUNT_ID, "stand-in-google-token-" + UUID.randomUUID()))
    }

    companion object {
        const val ACCOUNT_ID = "stand-in.user@gmail.com"

        fun create(context: Context) = CredentialManager()
    }
}
