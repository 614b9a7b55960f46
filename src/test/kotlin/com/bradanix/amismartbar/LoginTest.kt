/*
 * Runs an account round trip against StubBackend: sign-up, sign-out, refused sign-ins, a password
 * reset request and a final sign-in. Each step taps through the UI with AppDriver.
 * LoginHandler.user is then checked for the signed-in state, and calls() for the backend paths
 * that were hit.
 */
package com.bradanix.amismartbar

import com.bradanix.core_kmm.barlink.viewmodel.LoginHandler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Create an account, sign out, sign in with it; the sign-in form's error alerts; forgot password. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @After fun tearDown() = org.koin.core.context.stopKoin()

    @Test
    fun createAccountThenSignIn() {
        val app = launchApp()
        app.openAccount()
        app.click("Create account", -1)
        app.submitForm("new@example.com", "hunter22", "Create account")
        assertTrue(app.waitForAny("Account created"))
        app.click("OK", -1)
        assertEquals("new@example.com", LoginHandler.user.value?.email)
        app.signOut()
        // Signing out clears the in-app user before the server call is checked.
        assertEquals(null, LoginHandler.user.value)
        // the server's session is closed too
        assertTrue(calls().contains("user/logout"))

        app.openAccount()
        app.click("Log in", -1)
        // The account exists but the password is wrong, so the server's incorrect-password error
        // comes back as an alert.
        app.submitForm("new@example.com", "wrong12", "Log in")
        assertTrue(app.waitForAny("Incorrect password."))
        app.click("OK", -1)
        app.typeIn(0, "nobody@example.com"); app.click("Log in", -1)
        assertTrue(app.waitForAny("No account uses this email."))
        app.click("OK", -1)
        // an empty e-mail is refused before any call
        val sent = calls().count { it == "user/login" }
        app.typeIn(0, ""); app.click("Log in", -1)
        assertTrue(app.waitForAny("Email or username cannot be empty."))
        app.click("OK", -1)
        assertEquals(sent, calls().count { it == "user/login" })
        assertEquals(null, LoginHandler.user.value)

        // The empty attempt left the e-mail field blank, so the e-mail is typed again before
        // Forgot password.
        app.typeIn(0, "new@example.com")
        app.click("Forgot password?", -1)
        app.click("Send", -1)
        assertTrue(app.waitForAny("Email sent"))
        app.click("OK", -1)
        assertTrue("password/v2/reset" in calls())

        // Field 1 takes the correct password. The e-mail typed before Forgot password is still in
        // field 0.
        app.typeIn(1, "hunter22"); app.click("Log in", -1)
        app.settle(PATIENCE) { LoginHandler.user.value != null }
        assertEquals("new@example.com", LoginHandler.user.value?.email)
        // The first create call equals user/create exactly, so it carried no suffix.
        assertEquals("user/create", calls().first { it.startsWith("user/create") })
    }
}
