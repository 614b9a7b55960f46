/*
 * Shows a fixed-size sign-in button for one account source and, after a tap, runs that source's
 * sign-in flow. A tap only sets a remembered flag. The next composition clears the flag and calls
 * AuthorizeSSO, which picks the Google or Facebook path by source. The Google path launches a
 * suspend action in the caller's coroutine scope and picks sign-in or sign-up by isCreate. The
 * Facebook path starts a login and then registers a result callback. Credentials reach onClick as
 * LoginCred.SSO with the requested source, failures show toasts, and any other source does
 * nothing.
 */
package com.bradanix.amismartbar.login.compose

import android.widget.Toast
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.bradanix.amismartbar.R
import com.bradanix.amismartbar.util.data.GoogleSignInManager
import com.bradanix.amismartbar.util.data.getActivity
import com.bradanix.core_kmm.barlink.data.user.AccountSource
import com.bradanix.core_kmm.barlink.data.user.LoginCred
import com.bradanix.core_kmm.shared.service.BaseError
import com.bradanix.core_kmm.shared.ui.xsp
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun LoginSSOWidget(
    source: AccountSource,
    isCreate: Boolean,
    thumbnail: Painter,
    name: String,
    background: Color,
    color: Color? = null,
    onClick: (LoginCred.SSO) -> Unit
) {
    // Remembered across recompositions, so a tap survives until the next composition reads it.
    var showAuth by remember {
        mutableStateOf(false)
    }
    val coroutineScope = rememberCoroutineScope()

    // A click only requests the sign-in; it is started once on the next composition
    if (showAuth) {
        // The flag is cleared before the call so later recompositions don't start the same sign-in
        // again.
        showAuth = false
        AuthorizeSSO(source, isCreate, coroutineScope, onClick)
    }

    Row(modifier = Modifier
        .height(36.dp)
        .width(156.dp)
        .background(background, shape = RoundedCornerShape(2.dp))
        .clickable { showAuth = true },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon square is 36dp, as tall as the row. It uses color when given and the button
        // background otherwise, and the 1dp padding keeps it inside the row's edge.
        Box(modifier = Modifier
            .size(36.dp)
            .padding(1.dp)
            .background(color ?: background, shape = RoundedCornerShape(2.dp)), Alignment.TopStart) {
            Image(
                modifier = Modifier.align(Alignment.Center),
                painter = thumbnail, contentDescription = name)
        }
        Text(
            modifier = Modifier.padding(start = 10.dp),
            text = name, color = Color.White, fontSize = 14.xsp,
            fontWeight = FontWeight.Medium, letterSpacing = 0.5.xsp)
    }
}

/**
 * Starts its flow as a side effect of being composed, so each composition starts one sign-in.
 * Nothing happens unless the context resolves to an activity.
 */
@Composable
fun AuthorizeSSO(source: AccountSource,
                 isCreate: Boolean,
                 coroutineScope: CoroutineScope,
                 onClick: (LoginCred.SSO) -> Unit) {
    val context = LocalContext.current
    // When aborted is true (a user cancellation) no toast is shown. Otherwise a short login-failed
    // toast appears, but only if an activity is found.
    val abortHandler = remember(context) { { aborted: Boolean ->
        context.getActivity()?.run {
            if (!aborted) {
                Toast.makeText(this, getString(R.string.login_failed),
                    Toast.LENGTH_SHORT).show()
            }
        }
    } }
    // Puts the given message into the error_label format string and shows it as a long toast.
    val errorHandler = remember(context) {
        { error: String ->
            context.getActivity()?.run {
                Toast.makeText(this, String.format(getString(R.string.error_label), error),
                    Toast.LENGTH_LONG).show()
            }
        }
    }
    // Credentials are passed on tagged with the requested account source
    val successHandler = remember(source, onClick) {
        { loginCred: LoginCred.SSO ->
            onClick(LoginCred.SSO(source = source, loginId = loginCred.loginId, token = loginCred.token))
        }
    }

    context.getActivity()?.also { activity ->
        when (source) {
            AccountSource.Google -> {
                // Remembered against the handlers and flags, so the same action object is reused
                // while they stay unchanged. It is still launched again at each composition of
                // this branch.
                val action: suspend CoroutineScope.() -> Unit = remember(context, isCreate,
                    abortHandler, successHandler, errorHandler, activity) { {
                    val result = if (!isCreate) {
                        GoogleSignInManager().loginGoogleSignIn(context)
                    } else {
                        GoogleSignInManager().createGoogleSignUp(context)
                    }

                    result
                        .onFailureWith {
                            // A UserCancellation error counts as an abort and stays silent. Any
                            // other failure shows the login-failed toast.
                            abortHandler(it.error == BaseError.UserCancellation)
                        }.doSuccess {
                            // Only an SSO credential reaches onClick. A Passkey result shows the
                            // google_passkeys message as an error, and any other credential type
                            // is treated as a failure.
                            if (it is LoginCred.SSO) {
                                successHandler(it)
                            } else if (it is LoginCred.Passkey) {
                                errorHandler(activity.getString(R.string.google_passkeys))
                            } else {
                                abortHandler(false)
                            }
                        }
                }
                }
                coroutineScope.launch(block = action)
            }
            AccountSource.Facebook -> {
                // A new callback manager is created on each call, and it is tied to this one login
                // request through logIn and registerCallback.
                val callbackManager = CallbackManager.Factory.create()
                val loginManager = LoginManager.getInstance()

                // Requires the context itself to be an ActivityResultRegistryOwner, since the cast
                // fails otherwise. Only the "email" permission is requested.
                LoginManager.getInstance().logIn(context as ActivityResultRegistryOwner,
                    callbackManager, listOf("email"))
                loginManager.registerCallback(callbackManager, object: FacebookCallback<LoginResult> {
                    override fun onCancel() { abortHandler(true) }

                    override fun onError(error: FacebookException)
                    { errorHandler(error.message ?: "") }

                    // The login id and token come from the returned access token, and
                    // successHandler then stamps the requested source on them.
                    override fun onSuccess(result: LoginResult) {
                        successHandler(LoginCred.SSO(source = AccountSource.Facebook,
                            loginId = result.accessToken.userId,
                            token = result.accessToken.token))
                    }
                })
            }
            else -> {}
        }
    }
}
