/*
 * Chooses which bottom sheet to show from a nullable BottomSheet value, and hides the sheet when
 * the value is null. For a login sheet it first offers a biometric unlock of a stored password.
 * The login flow is reached only when that unlock is skipped or fails. The login flow reacts to
 * Facebook SSO triggers, tries Google sign-in, and shows the full login sheet only when the sheet
 * has become visible.
 */
package com.bradanix.amismartbar.util.bottomsheets

import android.content.Context
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_WEAK
import androidx.biometric.BiometricManager.BIOMETRIC_SUCCESS
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.fragment.app.FragmentActivity
import com.bradanix.amismartbar.login.compose.AuthorizeSSO
import com.bradanix.amismartbar.util.biometric.CryptographyManager
import com.bradanix.amismartbar.util.biometric.showBiometricPromptForDecryption
import com.bradanix.amismartbar.util.data.GoogleSignInManager
import com.bradanix.amismartbar.util.data.getActivity
import com.bradanix.core_kmm.barlink.data.BiometricStatus
import com.bradanix.core_kmm.barlink.data.BottomSheet
import com.bradanix.core_kmm.barlink.data.user.AccountSource
import com.bradanix.core_kmm.barlink.data.user.LoginCred
import com.bradanix.core_kmm.barlink.viewmodel.LoginHandler
import com.bradanix.core_kmm.shared.service.BaseError
import kotlinx.coroutines.launch

@Composable
fun ShowBottomSheet(sheet: BottomSheet?) {
    val decrypted = remember { mutableStateOf(false) }
    val coroutineScope = rememberCoroutineScope()
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val context = LocalContext.current
    val activity = context.getActivity() as FragmentActivity
    // All three must hold: the device supports strong or weak biometrics, biometrics are enabled
    // for the app, and a login id has been saved.
    val canUseBiometric = BiometricManager.from(context).canAuthenticate(BIOMETRIC_STRONG or BIOMETRIC_WEAK) == BIOMETRIC_SUCCESS && LoginHandler.biometricStatus == BiometricStatus.Enabled && LoginHandler.savedCredential?.loginId != null
    val cryptographyManager = CryptographyManager()
    // A null wrapper means no encrypted password is stored, so the biometric step is skipped.
    val ciphertextWrapper = cryptographyManager.getCiphertextWrapperFromSharedPrefs(context, "biometric_prefs", Context.MODE_PRIVATE, "ciphertext_wrapper")

    // Prompts for biometrics to decrypt the stored password; on error falls back to the login sheet
    fun showDecrypt(onCancel: () -> Unit) {
        ciphertextWrapper?.let {
            // On success the decrypted password is paired with the saved login id (an empty string
            // if none) and sent as an AMI login, then the sheet closes. The cast holds because
            // this is only called from the Login branch.
            showBiometricPromptForDecryption(
                activity = activity,
                cryptographyManager = cryptographyManager,
                ciphertextWrapper = ciphertextWrapper,
                onAuthenticationSuccess = { sheet as BottomSheet.Login; sheet.login(LoginCred.AMI(LoginHandler.savedCredential?.loginId ?: "", it)).also { sheet.close() } },
                onError = { onCancel() })
        }
    }

    when (sheet) {
        is BottomSheet.Purchase -> PurchaseSongBottomSheet(sheet, sheetState)
        is BottomSheet.Location -> SwitchVenueBottomSheet(sheet, sheetState)
        is BottomSheet.Login -> {
            // The decrypted flag gates the login flow. An unlock error sets it, so the normal
            // sheet appears. When biometrics cannot be used, it is set at once. A successful
            // unlock leaves it false, so the sheet closes instead.
            if (canUseBiometric && ciphertextWrapper != null && !decrypted.value) showDecrypt { decrypted.value = true } else decrypted.value = true
            if (decrypted.value) ShowBottomSheet(context, sheet)
        }
        null -> coroutineScope.launch { sheetState.hide() }
    }
}

@Composable
private fun ShowBottomSheet(context: Context, sheet: BottomSheet.Login) {
    val coroutineScope = rememberCoroutineScope()
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // The value stays null until the trigger flow emits.
    val ssoTrigger = sheet.triggerSSO.collectAsState(initial = null).value

    // A Facebook trigger closes this sheet and runs Facebook authorization, passing its result to
    // login.
    if (ssoTrigger?.source == AccountSource.Facebook) {
        sheet.close()
        AuthorizeSSO(AccountSource.Facebook, false, coroutineScope) { sheet.login(it) }
    }
    // A saved Facebook credential shows the sheet and skips Google. Otherwise Google sign-in runs.
    // A cancellation closes the sheet, and any other failure shows it only if there are buttons to
    // offer.
    coroutineScope.launch {
        if (sheet.savedCredential?.source == AccountSource.Facebook) sheetState.show()
        if (sheetState.isVisible) return@launch
        GoogleSignInManager()
            .loginGoogleSignIn(context)
            .onFailureWith { error ->
                when (error.error) {
                    is BaseError.UserCancellation -> sheet.close()

                    else -> if (sheet.screenData.buttons.isNotEmpty()) coroutineScope.launch { sheetState.show() }
                }
            }.doSuccess { resp ->
                when (resp) {
                    is LoginCred.SSO -> sheet.login(LoginCred.SSO(AccountSource.Google, resp.loginId, resp.token))
                    is LoginCred.AMI -> sheet.login(resp)
                    // Passkey results are ignored here.
                    LoginCred.Passkey -> {}
                }
            }
    }
    // The sheet content is composed only once the sheet is visible and the saved credential is not
    // from Google.
    if (sheetState.isVisible && sheet.savedCredential?.source != AccountSource.Google) LoginBottomSheet(sheet, sheetState)
}
