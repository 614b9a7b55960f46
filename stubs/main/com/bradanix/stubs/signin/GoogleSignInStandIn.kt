// Stand-in for Google sign-in (a sign-in service that can't be had here): no account picker; a request
// is answered at once with the ID token "token:<accountId>" of the device's one Google account
// ([accountId]), which the stand-in backend reads as that identity. As on a device, a sign-in offering
// only accounts already used finds none until that account signed in to the app once (kept in the
// app's private prefs).
package com.bradanix.stubs.signin

import android.content.Context

object GoogleSignInStandIn {
    /** The device's Google account. */
    var accountId = "stand-in.user@gmail.com"

    open class SignInException(message: String) : Exception(message)

    class CancelledException : SignInException("The user cancelled the request")

    class Token(val accountId: String, val idToken: String)

    fun signIn(context: Context, onlyAccountsAlreadyUsed: Boolean): Token {
        val prefs = context.getSharedPreferences("google_sign_in_stand_in", Context.MODE_PRIVATE)
        if (onlyAccountsAlreadyUsed && !prefs.getBoolean(accountId, false)) throw SignInException("No credentials available")
        prefs.edit().putBoolean(accountId, true).apply()
        return Token(accountId, "token:$accountId")
    }
}
