package com.bradanix.amismartbar

import com.bradanix.core_kmm.barlink.data.BiometricStatus
import com.bradanix.core_kmm.barlink.viewmodel.LoginHandler
import com.bradanix.stubs.DeviceBiometrics
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Biometrics: signing in with the offer of biometric login on encrypts the password behind
 * the biometric prompt (the device's key store and sensor are stand-ins, DeviceBiometrics); after
 * signing out, the fingerprint button decrypts it behind the prompt and signs in with it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DeviceBiometrics.Prompt::class])
class BiometricLoginTest {
    @After fun tearDown() = org.koin.core.context.stopKoin()

    @Test
    fun biometricLoginUsesTheStoredPassword() {
        DeviceBiometrics.install()
        val app = launchApp()
        app.openAccount()
        app.click("Log in", -1)
        app.submitForm("pat@example.com", "secret1", "Log in", bioOff = false)
        app.settle(PATIENCE) { DeviceBiometrics.prompting }
        DeviceBiometrics.touch()
        app.settle(PATIENCE) { LoginHandler.biometricStatus == BiometricStatus.Enabled }
        assertEquals(BiometricStatus.Enabled, LoginHandler.biometricStatus)
        app.signOut()

        app.openAccount()
        app.click("Log in", -1)
        val logins = calls().count { it == "user/login" }
        app.clickDescription("Biometric login")
        app.settle(PATIENCE) { DeviceBiometrics.prompting }
        DeviceBiometrics.touch()
        app.settle(PATIENCE) { LoginHandler.user.value != null }
        assertEquals(500, LoginHandler.user.value?.playerId)
        assertEquals(logins + 1, calls().count { it == "user/login" })
    }
}
