package com.bradanix.amismartbar

import com.bradanix.core_kmm.barlink.data.BiometricStatus
import com.bradanix.core_kmm.barlink.data.LocationSource
import com.bradanix.core_kmm.barlink.data.user.LoginCred
import com.bradanix.core_kmm.barlink.repository.LocationRepo
import com.bradanix.core_kmm.barlink.util.CoreNavigator
import com.bradanix.core_kmm.barlink.util.NavAction
import com.bradanix.core_kmm.barlink.viewmodel.LoginHandler
import com.bradanix.stubs.StubBackend
import kotlinx.coroutines.runBlocking
import org.koin.java.KoinJavaComponent.get
import org.robolectric.Robolectric

/** Steps the account-area tests share (sign in / create account, account overlay). */
fun launchApp(): AppDriver {
    StubBackend.start(); StubBackend.reset()
    return AppDriver(Robolectric.buildActivity(MainActivity::class.java).setup().get()).also { it.waitForText("Find venues") }
}

/** Signs in through the handler, biometric login switched off (its prompt needs the device stand-in of BiometricLoginTest). */
fun AppDriver.signIn(email: String = "pat@example.com", password: String = "secret1") {
    LoginHandler.biometricStatus = BiometricStatus.Disabled
    LoginHandler.login(LoginCred.AMI(email, password))
    settle(PATIENCE) { LoginHandler.user.value?.email == email }
}

fun AppDriver.openAccount() {
    CoreNavigator.navigate(NavAction.GoToAccount)
    settle(1500)
}

fun AppDriver.signOut() {
    openAccount()
    waitDrawn("Sign out")
    click("Sign out", -1)
    click("Continue", -1)
    settle(PATIENCE) { LoginHandler.user.value == null }
}

/**
 * Fills the e-mail/password form and presses [button]. [bioOff]: turn the offer of biometric login
 * off first (the encryption prompt needs the device stand-in DeviceBiometrics).
 */
fun AppDriver.submitForm(email: String, password: String, button: String, bioOff: Boolean = true) {
    typeIn(0, email); typeIn(1, password)
    if (bioOff) clickToggle()
    click(button, -1)
    settle(1000)
}

/** Checks in at [venue] through the app's repository (the checked-in screens are other tests'). */
fun AppDriver.checkIn(venue: Int) {
    runBlocking { get<LocationRepo>(LocationRepo::class.java).checkIn(venue, LocationSource.SEARCH) }
    settle(1000)
}

/** Mobile-server paths the stand-in was called with, in order. */
fun calls() = StubBackend.calls.map { it.substringAfterLast("/mobile/").trimEnd('/') }
