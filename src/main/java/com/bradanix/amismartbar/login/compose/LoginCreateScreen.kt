/*
 * Draws one screen that handles both account creation and returning login, depending on
 * screen.isCreate, and ties the password form to fingerprint prompts. Typed text lives in the
 * screen's state flows, which the fields read and write. Every login path ends in screen.onLogin.
 * Afterwards handler.completed decides what happens next: true opens an encrypt prompt that stores
 * the password, and false exits right away. The shared handler.biometricStatus connects the parts:
 * the switch and the SSO buttons write it, it decides whether the fingerprint button or the switch
 * is drawn, and a successful encrypt prompt sets it to Enabled.
 */
package com.bradanix.amismartbar.login.compose

import android.content.Context
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import com.bradanix.amismartbar.R
import com.bradanix.amismartbar.util.biometric.BiometricPromptUtils
import com.bradanix.amismartbar.util.biometric.CiphertextWrapper
import com.bradanix.amismartbar.util.biometric.CryptographyManager
import com.bradanix.amismartbar.util.biometric.showBiometricPromptForDecryption
import com.bradanix.amismartbar.util.biometric.showBiometricPromptForEncryption
import com.bradanix.amismartbar.util.data.getActivity
import com.bradanix.amismartbar.util.ui.ComposeButton
import com.bradanix.amismartbar.util.ui.M16
import com.bradanix.amismartbar.util.ui.amiSwitchColors
import com.bradanix.amismartbar.util.ui.amiTextFieldColors
import com.bradanix.core_kmm.barlink.data.BiometricStatus
import com.bradanix.core_kmm.barlink.data.user.AccountSource
import com.bradanix.core_kmm.barlink.data.user.LoginCred
import com.bradanix.core_kmm.barlink.util.AppConfig
import com.bradanix.core_kmm.barlink.viewmodel.LoginHandler
import com.bradanix.core_kmm.barlink.viewmodel.LoginScreen
import com.bradanix.core_kmm.shared.ui.ClickableLinkText
import com.bradanix.core_kmm.shared.ui.DynamicButton
import com.bradanix.core_kmm.shared.ui.Link
import com.bradanix.core_kmm.shared.ui.format
import com.bradanix.core_kmm.shared.ui.getColorRes
import com.bradanix.core_kmm.shared.ui.getDrawableRes
import com.bradanix.core_kmm.shared.ui.getStringRes
import com.bradanix.core_kmm.shared.ui.getXsp
import dev.icerock.moko.resources.desc.desc
import kotlinx.coroutines.flow.collectLatest

@Composable
fun LoginCreateScreen(screen: LoginScreen.LoginCreateScreen) {
    // LoginHandler is used as a value here and as a parameter type below, so it is a single
    // object. Its biometricStatus and completed are shared by every call made from this screen.
    val handler = LoginHandler
    val focusManager = LocalFocusManager.current
    val context = LocalContext.current
    // The cast throws if the context does not lead to a FragmentActivity. The biometric prompt
    // helpers below need a FragmentActivity.
    val activity = context.getActivity() as FragmentActivity
    val cryptoManager = CryptographyManager()
    // Loads the saved encrypted password from the private "biometric_prefs" file under the key
    // "ciphertext_wrapper". If this is null, tapping the fingerprint button does nothing, because
    // showDecrypt checks for null.
    val ciphertextWrapper = cryptoManager.getCiphertextWrapperFromSharedPrefs(
        context,
        "biometric_prefs",
        Context.MODE_PRIVATE,
        "ciphertext_wrapper"
    )

    // collectAsState turns each flow into Compose state, so writes from the fields, the eye toggle
    // or showDecrypt redraw the screen.
    val username by screen.username.collectAsState()
    val password by screen.password.collectAsState()
    val passwordVisible by screen.passwordVisible.collectAsState()

    // The fingerprint button needs three things: login mode, a device with biometrics, and a
    // status of Enabled. For example, with isCreate=false, hasBio=true and status None,
    // showBiometric is false, so the switch row is drawn instead.
    val hasBio = BiometricPromptUtils.hasBio(context)
    val showBiometric = !screen.isCreate && hasBio && handler.biometricStatus == BiometricStatus.Enabled
    val keyboardController = LocalSoftwareKeyboardController.current
    // Keying on showBiometric restarts the collection whenever that flag flips. collectLatest
    // cancels a block that is still running if a newer value arrives.
    LaunchedEffect(showBiometric) {
        handler.completed.collectLatest {
            when (it) {
                // true means the password should be saved behind a fingerprint. The exit happens
                // only after that prompt succeeds or fails.
                true -> showEncrypt(activity, screen, handler)
                // false skips the prompt and exits at once.
                false -> onLogin(handler)
            }
        }
    }

    // The four Spacers all use weight 1F, so any leftover height is split evenly between them. The
    // form, the SSO row and the terms text spread out vertically.
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        //TITLE
        Spacer(Modifier.weight(1F))
        // The title, the message below it and the "other methods" text all switch on isCreate, so
        // one composable serves both modes.
        Text(
            text = if (screen.isCreate) {
                getStringRes(R.string.create_title)
            } else {
                getStringRes(R.string.welcome_back)
            },
            modifier = Modifier.padding(horizontal = 16.dp),
            color = Color.White,
            fontSize = 28.getXsp(),
            fontWeight = FontWeight.Bold,
            letterSpacing = 0.36.getXsp(),
            textAlign = TextAlign.Center
        )
        Text(
            text = if (screen.isCreate) {
                getStringRes(R.string.create_message)
            } else {
                getStringRes(R.string.account_login_message)
            },
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .padding(top = 8.dp, bottom = 12.dp),
            color = Color.White,
            fontSize = 16.getXsp(),
            letterSpacing = 0.3.getXsp(),
            textAlign = TextAlign.Center
        )

        // AMI ACCOUNT
        val textFieldModifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 5.dp)
            .border(
                width = 2.dp,
                color = Color.Black.copy(alpha = 0.3f),
                shape = RoundedCornerShape(16.dp)
            )
        val textFieldStyle = TextStyle(
            fontSize = 16.getXsp(),
            fontWeight = FontWeight.Bold
        )
        // The username and password fields share the modifier, style, shape and colors defined
        // here, so both fields look the same.
        val textFieldTrailingIconButtonModifier = Modifier.padding(end = 8.dp)
        val textFieldShape = RoundedCornerShape(16.dp)
        // Each keystroke writes straight into screen.username. The field redraws from the
        // collected flow and not from local state.
        TextField(
            value = username,
            onValueChange = {
                screen.username.value = it
            },
            modifier = textFieldModifier,
            textStyle = textFieldStyle,
            label = {
                Text(
                    text = getStringRes(
                        if (screen.isCreate) R.string.email
                        else R.string.username_email
                    ),
                    color = Color.White.copy(alpha = 0.5f),
                    fontWeight = FontWeight.Bold
                )
            },
            trailingIcon = {
                if (showBiometric) {
                    // Passes the username as it was at the last redraw. A successful decrypt logs
                    // in with that name and the decrypted password.
                    IconButton(
                        onClick = { showDecrypt(ciphertextWrapper, activity, cryptoManager, screen, username) },
                        modifier = textFieldTrailingIconButtonModifier
                    ) {
                        Icon(
                            painter = getDrawableRes(R.drawable.ic_fingerprint),
                            contentDescription = getStringRes(R.string.biometric_login),
                            tint = Color.White.copy(alpha = 0.5f)
                        )
                    }
                }
            },
            keyboardOptions = KeyboardOptions(
                imeAction = ImeAction.Next
            ),
            singleLine = true,
            shape = textFieldShape,
            colors = amiTextFieldColors
        )

        // Pressing Done clears focus and logs in with the current username and password. The eye
        // button toggles screen.passwordVisible, which switches between plain text and
        // PasswordVisualTransformation.
        TextField(
            value = password,
            onValueChange = { screen.password.value = it },
            modifier = textFieldModifier,
            textStyle = textFieldStyle,
            // No fontSize is set, so the size comes from the surrounding text style.
            label = {
                Text(
                    text = getStringRes(R.string.accountPassword),
                    color = Color.White.copy(alpha = 0.5f),
                    fontWeight = FontWeight.Bold
                )
            },
            trailingIcon = {
                val image = if (passwordVisible) R.drawable.ic_eye_visible
                else R.drawable.ic_eye_visible_off

                // Please provide localized description for accessibility services
                val description = if (passwordVisible) getStringRes(R.string.hide_password)
                else getStringRes(R.string.show_password)

                IconButton(
                    onClick = { screen.passwordVisible.value = !passwordVisible },
                    modifier = textFieldTrailingIconButtonModifier
                ) {
                    Icon(
                        painter = getDrawableRes(image),
                        contentDescription = description,
                        tint = Color.White.copy(alpha = 0.5f)
                    )
                }
            },
            visualTransformation =
            if (passwordVisible) VisualTransformation.None else PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Password,
                imeAction = ImeAction.Done
            ),
            keyboardActions = KeyboardActions(
                onDone = {
                    focusManager.clearFocus()
                    screen.onLogin(LoginCred.AMI(username, password))
                }
            ),
            singleLine = true,
            shape = textFieldShape,
            colors = amiTextFieldColors
        )


        // The switch appears exactly when biometrics exist but the fingerprint button is hidden:
        // in create mode, or when the status is not Enabled.
        if (!showBiometric && hasBio) {
            Row(
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
            ) {
                Text(
                    text = getStringRes(R.string.biometric_toggle_label),
                    modifier = Modifier.padding(end = 8.dp),
                    style = M16()
                )
                // remember keeps the switch position across redraws. Its starting value is read
                // from biometricStatus only once, on first composition, so later outside changes
                // to the status do not move the switch.
                var checked by remember { mutableStateOf(handler.biometricStatus == BiometricStatus.None) }
                Switch(
                    checked = checked,
                    onCheckedChange = {
                        checked = it
                        handler.biometricStatus = when (it) {
                            // On means None and off means Disabled. Only a successful encrypt
                            // prompt in showEncrypt ever sets Enabled.
                            true -> BiometricStatus.None
                            else -> BiometricStatus.Disabled
                        }
                    },
                    colors = amiSwitchColors
                )
            }
        }
        val buttonText = if (screen.isCreate) {
            getStringRes(R.string.create_button)
        } else {
            getStringRes(R.string.login_button)
        }
        // This button does the same login as the keyboard's Done action. The only difference is
        // that it hides the keyboard instead of clearing focus.
        ComposeButton(
            button = DynamicButton(
                text = buttonText.desc(),
                action = {
                    keyboardController?.hide()
                    screen.onLogin(LoginCred.AMI(username, password))
                }),
            modifier = Modifier
                .padding(top = 12.dp, bottom = 8.dp)
                .padding(horizontal = 16.dp)
        )
        // The recovery link appears only in login mode. It passes along whatever username has been
        // typed, which may be empty.
        if (!screen.isCreate) {
            Text(
                text = getStringRes(R.string.recover_password),
                modifier = Modifier.clickable {
                    screen.onClickResetPassword(username)
                },
                color = getColorRes(R.color.clickableLinkBlue),
                fontSize = 16.getXsp(),
                letterSpacing = 0.3.getXsp(),
                textAlign = TextAlign.Center
            )
        }


        //OTHER LOGIN METHODS
        Spacer(Modifier.weight(1F))
        Text(
            text = getStringRes(R.string.or),
            modifier = Modifier.padding(vertical = 20.dp),
            color = Color.White,
            fontSize = 16.getXsp(),
            fontWeight = FontWeight.ExtraBold,
            letterSpacing = 0.27.getXsp(),
            textAlign = TextAlign.Center
        )
        Text(
            text = if (screen.isCreate) {
                getStringRes(R.string.other_method_create_message)
            } else {
                getStringRes(R.string.other_method_login_message)
            },
            modifier = Modifier.padding(horizontal = 16.dp),
            color = Color.White,
            fontSize = 14.getXsp(),
            letterSpacing = 0.27.getXsp(),
            textAlign = TextAlign.Center
        )
        //SSO Login Enablers
        val ssoModifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 24.dp)
        // SpaceEvenly puts equal gaps around the Google and Facebook widgets across the full
        // width.
        Row(
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top,
            modifier = ssoModifier
        ) {
            // Each SSO tap sets biometricStatus to Disabled before calling onLogin, so the status
            // is Disabled by the time completed is collected. The widget supplies the LoginCred
            // passed as it.
            LoginSSOWidget(
                source = AccountSource.Google,
                isCreate = screen.isCreate,
                thumbnail = getDrawableRes(R.drawable.google),
                name = getStringRes(R.string.google_name),
                background = getColorRes(R.color.googleBlue),
                color = Color.White,
                onClick = {
                    handler.biometricStatus = BiometricStatus.Disabled
                    screen.onLogin(it)
                },
            )
            LoginSSOWidget(
                source = AccountSource.Facebook,
                isCreate = screen.isCreate,
                thumbnail = getDrawableRes(R.drawable.facebook),
                name = getStringRes(R.string.facebook_name),
                background = getColorRes(R.color.facebookBlue),
                onClick = {
                    handler.biometricStatus = BiometricStatus.Disabled
                    screen.onLogin(it)
                },
            )
        }
        Spacer(Modifier.weight(1F))

        //Agree to terms
        if (screen.isCreate) {
            // One span style is used for the sentence and copied with a different color for the
            // two links. This keeps the font size the same for the whole text.
            val agreeToTermsTextSpanStyle = SpanStyle(fontSize = 12.getXsp())
            // The sentence is built from a resource formatted with AppConfig.appCompanyShort. Its
            // two Link entries send taps to handler.onClickTerms and handler.onClickPrivacy.
            ClickableLinkText(
                fullText = format(
                    R.string.createAccountTermsPrivacyPolicy,
                    AppConfig.appCompanyShort
                ),
                defaultSpanStyle = agreeToTermsTextSpanStyle,
                links = listOf(
                    Link(
                        stringResource = getStringRes(R.string.terms_of_service),
                        spanStyle = agreeToTermsTextSpanStyle.copy(color = getColorRes(R.color.amiBlue)),
                        action = { handler.onClickTerms() }
                    ),
                    Link(
                        stringResource = getStringRes(R.string.privacy), spanStyle = agreeToTermsTextSpanStyle.copy(
                            color = getColorRes(R.color.amiBlue)
                        ), action = { handler.onClickPrivacy() }
                    )
                )
            )
        }
        Spacer(Modifier.weight(1F))
    }
}

/**
 * Opens a decrypt prompt for the stored password. On success it fills the password field and then
 * calls onLogin with the given username. Writing screen.password first makes the field show the
 * decrypted value.
 */
private fun showDecrypt(
    ciphertextWrapper: CiphertextWrapper?,
    activity: FragmentActivity,
    cryptoManager: CryptographyManager,
    screen: LoginScreen.LoginCreateScreen,
    username: String
) {
    // When nothing is stored, no prompt is shown and the tap has no effect.
    if (ciphertextWrapper != null) {
        showBiometricPromptForDecryption(
            activity,
            cryptoManager,
            ciphertextWrapper,
            onAuthenticationSuccess = { password ->
                screen.password.value = password
                screen.onLogin(LoginCred.AMI(username, password))
            },
            onError = {
            }
        )
    }
}

/**
 * Runs after completed emits true. It encrypts the current password behind a biometric prompt, and
 * then exits whether the prompt succeeds or fails.
 */
private fun showEncrypt(
    activity: FragmentActivity,
    screen: LoginScreen.LoginCreateScreen,
    handler: LoginHandler
) {
    // Reads screen.password.value when the prompt starts, not a value captured during a redraw, so
    // the latest typed or decrypted password is used.
    showBiometricPromptForEncryption(
        activity,
        screen.password.value,
        onAuthenticationSuccess = {
            handler.biometricStatus = BiometricStatus.Enabled
            onLogin(handler)
        },
        onError = {
            onLogin(handler)
        }
    )
}

/**
 * Every path after login ends here. It covers completed emitting false and both outcomes of the
 * encrypt prompt, and calls handler.onExit.
 */
private fun onLogin(handler: LoginHandler) {
    handler.onExit()
}
