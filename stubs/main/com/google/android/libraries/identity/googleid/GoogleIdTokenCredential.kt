// Stand-in for Google's ID-token credential library (com.google.android.libraries.identity.googleid),
// not served here: the sign-in option and the credential it yields (account id and ID token).
package com.google.android.libraries.identity.googleid

import androidx.credentials.Credential

class GetGoogleIdOption(val filterByAuthorizedAccounts: Boolean)

class GoogleIdTokenCredential(val id: String, val idToken: String) : Credential()
