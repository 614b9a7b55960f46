/*
 * Wraps the androidx BiometricPrompt so that a password is encrypted or decrypted only with a
 * Cipher the prompt has unlocked. Each flow first initialises a Cipher from CryptographyManager
 * under the same key name, passes it to authenticate inside a CryptoObject, and on success takes
 * the cipher back from the result to do the work. Encryption stores its result in the private
 * prefs file under CIPHERTEXT_WRAPPER. Decryption takes a wrapper the caller has read back, so
 * encryption has to have run first.
 */
package com.bradanix.amismartbar.util.biometric

import android.content.Context
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.bradanix.amismartbar.R

/**
 * Key alias in the Android key store; both flows use it so that decryption finds the key that
 * encryption created.
 */
private const val SECRET_KEY_NAME = "biometric_login_key"
private const val SHARED_PREFS_FILENAME = "biometric_prefs"
private const val CIPHERTEXT_WRAPPER = "ciphertext_wrapper"

object BiometricPromptUtils {
    /** True when the device has strong biometrics enrolled, so a key bound to them can be used. */
    fun hasBio(context: Context) =
        BiometricManager.from(context).canAuthenticate(BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS

    /**
     * Callbacks run on the activity's main executor, so onError and onSuccess may touch the UI.
     * Only errors and success are forwarded; a single failed attempt is left to the default
     * callback and the prompt stays open.
     */
    fun createBiometricPrompt(
        activity: FragmentActivity,
        onError: (Int) -> Unit,
        onSuccess: (BiometricPrompt.AuthenticationResult) -> Unit,
    ) = BiometricPrompt(activity, ContextCompat.getMainExecutor(activity), object : BiometricPrompt.AuthenticationCallback() {
        // Only the error code is passed on and errString is dropped, so callers must tell cases
        // such as the negative button apart by code.
        override fun onAuthenticationError(errorCode: Int, errString: CharSequence) = onError(errorCode)

        override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) = onSuccess(result)
    })

    /**
     * Allowing only BIOMETRIC_STRONG is what lets a CryptoObject be used. Without device
     * credentials a negative button text is required, and the cancel string fills that role.
     */
    fun createPromptInfo(activity: FragmentActivity) = BiometricPrompt.PromptInfo.Builder()
        .setTitle(activity.getString(R.string.biometric_login))
        .setSubtitle(activity.getString(R.string.biometric_message))
        .setNegativeButtonText(activity.getString(R.string.cancel))
        .setAllowedAuthenticators(BIOMETRIC_STRONG)
        .build()
}

/** Asks for biometrics, then encrypts the password with the unlocked key and keeps it in the prefs. */
fun showBiometricPromptForEncryption(
    activity: FragmentActivity,
    password: String,
    onAuthenticationSuccess: () -> Unit,
    onError: (Int) -> Unit,
) {
    val cryptographyManager = CryptographyManager()
    // The cipher is initialised before the prompt shows, but its key requires user authentication,
    // so it can only do work once the prompt succeeds.
    val cipher = cryptographyManager.getInitializedCipherForEncryption(SECRET_KEY_NAME)
    BiometricPromptUtils.createBiometricPrompt(activity, onError) { result ->
        result.cryptoObject?.cipher?.let {
            // Reached only when the result carries a cipher; otherwise nothing is saved and
            // onAuthenticationSuccess is not called.
            cryptographyManager.persistCiphertextWrapperToSharedPrefs(
                cryptographyManager.encryptData(password, it), activity, SHARED_PREFS_FILENAME, Context.MODE_PRIVATE, CIPHERTEXT_WRAPPER
            )
            onAuthenticationSuccess()
        }
    }.authenticate(BiometricPromptUtils.createPromptInfo(activity), BiometricPrompt.CryptoObject(cipher))
}

/** Asks for biometrics, then decrypts the kept password with the unlocked key and hands it on. */
fun showBiometricPromptForDecryption(
    activity: FragmentActivity,
    cryptographyManager: CryptographyManager,
    ciphertextWrapper: CiphertextWrapper,
    onAuthenticationSuccess: (String) -> Unit,
    onError: (Int) -> Unit,
) {
    // The IV saved with the ciphertext is passed back, because GCM decryption needs the same IV
    // the encryption used.
    val cipher = cryptographyManager.getInitializedCipherForDecryption(SECRET_KEY_NAME, ciphertextWrapper.initializationVector)
    BiometricPromptUtils.createBiometricPrompt(activity, onError) { result ->
        result.cryptoObject?.cipher?.let { onAuthenticationSuccess(cryptographyManager.decryptData(ciphertextWrapper.ciphertext, it)) }
    }.authenticate(BiometricPromptUtils.createPromptInfo(activity), BiometricPrompt.CryptoObject(cipher))
}
