/*
 * Stands in for the device's biometric hardware and its key store, which Robolectric lacks: [KeyStore]
 * is a JCA provider registered under the device's name "AndroidKeyStore" ([install]) that generates
 * and keeps the app's AES keys in memory by the alias of their KeyGenParameterSpec (the binding of a
 * key to user authentication is not enforced); [Prompt] is Robolectric's BiometricPrompt shadow that
 * also keeps the CryptoObject the app's prompt was opened with, and [touch] (the user's accepted
 * finger) hands that CryptoObject back to the app, as the device does once it unlocks the key.
 */
package com.bradanix.stubs

import android.hardware.biometrics.BiometricPrompt
import android.os.CancellationSignal
import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.concurrent.Executor
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec
import org.robolectric.annotation.Filter
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

object DeviceBiometrics {
    private val keys = mutableMapOf<String, SecretKey>()
    private var accept: (() -> Unit)? = null

    fun install() { Security.addProvider(KeyStore()) }

    /** True while the app's prompt waits for a finger. */
    val prompting get() = accept != null

    /** The user's finger on the sensor while the app's prompt is open. */
    fun touch() = accept!!.invoke().also { accept = null }

    class KeyStore : Provider("AndroidKeyStore", "1.0", "the device's key store (stand-in)") {
        init { put("KeyStore.AndroidKeyStore", Store::class.java.name); put("KeyGenerator.AES", Generator::class.java.name) }
    }

    class Store : KeyStoreSpi() {
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        override fun engineGetCertificateChain(alias: String?): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String?): Certificate? = null
        override fun engineGetCreationDate(alias: String?) = null
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) { keys[alias] = key as SecretKey }
        override fun engineSetKeyEntry(alias: String?, key: ByteArray?, chain: Array<out Certificate>?) = throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String?, cert: Certificate?) = throw UnsupportedOperationException()
        override fun engineDeleteEntry(alias: String) { keys.remove(alias) }
        override fun engineAliases() = Collections.enumeration(keys.keys)
        override fun engineContainsAlias(alias: String) = alias in keys
        override fun engineSize() = keys.size
        override fun engineIsKeyEntry(alias: String) = alias in keys
        override fun engineIsCertificateEntry(alias: String?) = false
        override fun engineGetCertificateAlias(cert: Certificate?): String? = null
        override fun engineStore(stream: OutputStream?, password: CharArray?) {}
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
    }

    class Generator : KeyGeneratorSpi() {
        private lateinit var spec: KeyGenParameterSpec
        override fun engineInit(params: AlgorithmParameterSpec, random: SecureRandom?) { spec = params as KeyGenParameterSpec }
        override fun engineInit(random: SecureRandom?) = throw UnsupportedOperationException("needs a KeyGenParameterSpec")
        override fun engineInit(keysize: Int, random: SecureRandom?) = throw UnsupportedOperationException("needs a KeyGenParameterSpec")
        override fun engineGenerateKey(): SecretKey =
            SecretKeySpec(ByteArray(spec.keySize / 8).also { SecureRandom().nextBytes(it) }, "AES").also { keys[spec.keystoreAlias] = it }
    }

    @Implements(className = "android.hardware.biometrics.BiometricPrompt", minSdk = 28, isInAndroidSdk = false)
    class Prompt : ShadowBiometricPrompt() {
        @Filter(order = Filter.Order.AFTER)
        override fun authenticate(crypto: BiometricPrompt.CryptoObject, cancel: CancellationSignal, executor: Executor, callback: BiometricPrompt.AuthenticationCallback) {
            super.authenticate(crypto, cancel, executor, callback)
            accept = {
                val result = ReflectionHelpers.callConstructor(BiometricPrompt.AuthenticationResult::class.java,
                    ClassParameter.from(BiometricPrompt.CryptoObject::class.java, crypto), ClassParameter.from(Int::class.javaPrimitiveType, BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC))
                executor.execute { callback.onAuthenticationSucceeded(result) }
            }
        }
    }
}
