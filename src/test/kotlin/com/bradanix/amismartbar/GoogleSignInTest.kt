package com.bradanix.amismartbar

import com.bradanix.core_kmm.barlink.util.CoreNavigator
import com.bradanix.core_kmm.barlink.util.NavAction
import com.bradanix.core_kmm.barlink.viewmodel.LoginHandler
import com.bradanix.stubs.signin.GoogleSignInStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Google sign-in: the Google sign-in stand-in hands back "token:<e-mail>"; SSO/v2/login, verify,
 * register and link then run against the stand-in backend.
 */
@RunWith(RobolectricTestRunner::class)
class GoogleSignInTest {
    @After fun tearDown() = org.koin.core.context.stopKoin()

    /**
     * Keeps only the SSO endpoints from the whole call log, in their original order.
     */
    private fun ssoCalls() = calls().filter { it.startsWith("SSO/") }

    @Test
    fun googleSignUpRegistersAndSignInLinksExistingAccount() {
        GoogleSignInStandIn.accountId = "g.new@example.com"
        val app = launchApp()
        app.openAccount()
        app.click("Create account", -1)
        app.click("Continue with Google", -1)
        assertTrue(app.waitForAny("Account created"))
        app.click("OK", -1)
        assertEquals("g.new@example.com", LoginHandler.user.value?.email)
        assertEquals(listOf("SSO/v2/login", "SSO/v2/verify", "SSO/register"), ssoCalls())
        app.signOut()
        // signing in with Google now finds the authorized account and its link
        app.openAccount()
        app.click("Log in", -1)
        app.click("Continue with Google", -1)
        app.settle(PATIENCE) { LoginHandler.user.value != null }
        assertEquals("g.new@example.com", LoginHandler.user.value?.email)
        // Three sign-up calls plus one SSO/v2/login: the already registered account needs no
        // further verify or register call.
        assertEquals(4, ssoCalls().size)
        app.signOut()

        // an existing e-mail account: Google sign-up finds it, the next e-mail sign-in links them
        GoogleSignInStandIn.accountId = "pat@example.com"
        app.openAccount()
        app.click("Create account", -1)
        app.click("Continue with Google", -1)
        assertTrue(app.waitForAny("An account with this email already exists. Log in instead."))
        app.click("OK", -1)
        // After the refusal, the login screen is reached through the navigator rather than a
        // button.
        CoreNavigator.navigate(NavAction.GoToLogin)
        app.settle(1000)
        app.submitForm("pat@example.com", "secret1", "Log in", bioOff = false)
        assertTrue(app.waitForAny("Accounts linked."))
        app.click("OK", -1)
        // After skipping the first four calls, the refused sign-up and the e-mail login add
        // exactly these three, with no SSO/register.
        assertEquals(listOf("SSO/v2/login", "SSO/v2/verify", "SSO/link"), ssoCalls().drop(4))
        app.signOut()
        app.openAccount()
        app.click("Log in", -1)
        app.click("Continue with Google", -1)
        app.settle(PATIENCE) { LoginHandler.user.value != null }
        // 500 is pat's player id, so Google now signs in to the linked e-mail account.
        assertEquals(500, LoginHandler.user.value?.playerId)
        assertEquals("SSO/v2/login", ssoCalls().last())
    }
}
