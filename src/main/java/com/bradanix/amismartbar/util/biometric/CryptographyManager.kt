/*
 * Holds an AES-256 GCM key in the Android key store and turns a password into a CiphertextWrapper
 * and back. The key is created on first use under the given name and requires user authentication,
 * so the Ciphers returned here are meant to be unlocked by a biometric prompt before encryptData
 * or decryptData runs. The wrapper is stored in shared preferences as two Base64 strings joined by
 * the separator, and it is read back by splitting on that separator.
 */
package com.bradanix.amismartbar.util.biometric

import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

/** The encrypted password and the IV it was encrypted with, as kept in the shared preferences. */
data class CiphertextWrapper(val ciphertext: ByteArray, val initializationVector: ByteArray)

/**
 * Encrypts and decrypts with an AES key held in the Android key store that can only be used after
 * the user authenticated with biometrics.
 */
class CryptographyManager {
    /**
     * Created lazily once per instance; load(null) opens the Android key store, which needs no
     * file or password.
     */
    private val keyStore by lazy { KeyStore.getInstance(ANDROID_KEYSTORE).apply { load(null) } }

    /**
     * No IV is given here, so the cipher creates a fresh random one during init, and encryptData
     * reads it back from cipher.iv.
     */
    fun getInitializedCipherForEncryption(keyName: String): Cipher =
        cipher().apply { init(Cipher.ENCRYPT_MODE, getOrCreateSecretKey(keyName)) }

    /**
     * The 128 is the GCM tag length in bits. It must match the tag length used when encrypting, or
     * doFinal fails.
     */
    fun getInitializedCipherForDecryption(keyName: String, initializationVector: ByteArray): Cipher =
        cipher().apply { init(Cipher.DECRYPT_MODE, getOrCreateSecretKey(keyName), GCMParameterSpec(128, initializationVector)) }

    /**
     * doFinal appends the 16-byte GCM tag to the output, so a 10-byte UTF-8 password gives 26
     * bytes of ciphertext.
     */
    fun encryptData(plaintext: String, cipher: Cipher) =
        CiphertextWrapper(cipher.doFinal(plaintext.toByteArray(Charsets.UTF_8)), cipher.iv)

    /**
     * doFinal verifies the tag and throws instead of returning text if the ciphertext or the IV
     * was altered.
     */
    fun decryptData(ciphertext: ByteArray, cipher: Cipher) = String(cipher.doFinal(ciphertext), Charsets.UTF_8)

    fun persistCiphertextWrapperToSharedPrefs(wrapper: CiphertextWrapper, context: Context, filename: String, mode: Int, prefKey: String) {
        // apply() writes asynchronously, and any earlier value under prefKey is replaced.
        context.getSharedPreferences(filename, mode).edit()
            .putString(prefKey, wrapper.ciphertext.encode() + SEPARATOR + wrapper.initializationVector.encode())
            .apply()
    }

    fun getCiphertextWrapperFromSharedPrefs(context: Context, filename: String, mode: Int, prefKey: String): CiphertextWrapper? {
        // Returns null when nothing is stored under prefKey, for example before the first
        // encryption.
        val parts = context.getSharedPreferences(filename, mode).getString(prefKey, null)?.split(SEPARATOR) ?: return null
        return CiphertextWrapper(parts[0].decode(), parts[1].decode())
    }

    /**
     * The transformation has to match the GCM block mode and the absence of padding the key was
     * created with, or init rejects the key.
     */
    private fun cipher() = Cipher.getInstance("${KeyProperties.KEY_ALGORITHM_AES}/${KeyProperties.BLOCK_MODE_GCM}/${KeyProperties.ENCRYPTION_PADDING_NONE}")

    private fun getOrCreateSecretKey(keyName: String): SecretKey {
        (keyStore.getKey(keyName, null) as? SecretKey)?.let { return it }
        // Only reached when no key exists yet, so the first call creates the key and later calls
        // reuse it. Since user authentication is required with no validity duration set, every use
        // of the key needs its own authentication through the CryptoObject.
        val spec = KeyGenParameterSpec.Builder(keyName, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
            .setKeySize(256)
            .setUserAuthenticationRequired(true)
            .build()
        // Because the generator comes from the key-store provider, generateKey stores the key
        // under keyName inside the store.
        return KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEYSTORE).run {
            init(spec)
            generateKey()
        }
    }

    /**
     * NO_WRAP keeps the output on one line with no line breaks.
     */
    private fun ByteArray.encode() = android.util.Base64.encodeToString(this, android.util.Base64.NO_WRAP)

    private fun String.decode() = android.util.Base64.decode(this, android.util.Base64.NO_WRAP)

    private companion object {
        const val ANDROID_KEYSTORE = "AndroidKeyStore"
        // A colon is not in the Base64 alphabet, so splitting a stored value gives exactly the two
        // encoded parts.
        const val SEPARATOR = ":"
    }
}
