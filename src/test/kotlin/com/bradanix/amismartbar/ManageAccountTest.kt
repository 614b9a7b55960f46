/*
 * Runs account management for the seeded user 500 (pat): a password change, a username change,
 * then deleting the account. Every change is checked on two sides. One is StubBackend.users, the
 * server's record. The other is LoginHandler.user, the app's signed-in state.
 */
package com.bradanix.amismartbar

import com.bradanix.core_kmm.barlink.data.user.LoginCred
import com.bradanix.core_kmm.barlink.viewmodel.LoginHandler
import com.bradanix.stubs.StubBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Change the password (then sign in with the new one), the username, delete the account. */
@RunWith(RobolectricTestRunner::class)
class ManageAccountTest {
    @After fun tearDown() = org.koin.core.context.stopKoin()

    @Test
    fun changePasswordThenDeleteAccount() {
        val app = launchApp()
        app.signIn()
        app.openAccount()
        app.click("Manage account", -1)
        app.click("Password", -1)
        // a new password that breaks the rules is refused with the rules' alert
        app.typeIn(0, "secret1"); app.typeIn(1, "abc")
        app.click("Confirm", -1)
        assertTrue(app.waitForAny("New password must be"))
        app.click("OK", -1)
        // Only the new password is replaced. The current one stays in field 0 from the rejected
        // try.
        app.typeIn(1, "newpass9")
        app.click("Confirm", -1)
        app.click("Continue", -1)
        app.settle(PATIENCE) { StubBackend.users.first { it.playerId == 500 }.password == "newpass9" } // stored, not just called
        app.signOut()
        // This calls LoginHandler directly, without the form, to show that the old password now
        // fails.
        LoginHandler.login(LoginCred.AMI("pat@example.com", "secret1"))
        assertTrue(app.waitForAny("Incorrect password."))
        assertEquals(null, LoginHandler.user.value)
        app.signIn("pat@example.com", "newpass9")
        assertEquals(500, LoginHandler.user.value?.playerId)

        // profile: a new username, confirmed with the password, is saved through user/update
        app.openAccount()
        app.click("Manage account", -1)
        app.click("Profile", -1)
        // Field 1 of the profile form holds the username.
        app.typeIn(1, "patrick9")
        app.click("Save", -1)
        // Save asks for the password first. Index -1 types into the last field, which is that
        // prompt.
        app.typeIn(-1, "newpass9")
        app.click("Save", -1)
        app.settle(PATIENCE) { LoginHandler.user.value?.username == "patrick9" }
        assertEquals("patrick9", StubBackend.users.first { it.playerId == 500 }.username)
        assertEquals("patrick9", LoginHandler.user.value?.username)

        app.openAccount()
        app.click("Manage account", -1)
        app.click("Delete account", -1)
        app.click("Continue", -1)
        // typed as the dialog says
        app.typeIn(-1, app.allTexts().first { it.startsWith("Type \"") }.substringAfter('"').substringBefore('"'))
        app.click("Continue", -1)
        assertTrue(app.waitForAny("Deleting account"))
        // The user is already gone from StubBackend by the time the Deleting account message
        // shows.
        assertTrue(StubBackend.users.none { it.playerId == 500 })
        app.click("OK", -1)
        // Sign-out follows the OK tap, so the test waits for the user to become null.
        app.settle(PATIENCE) { LoginHandler.user.value == null }
        assertEquals(null, LoginHandler.user.value)
    }
}
