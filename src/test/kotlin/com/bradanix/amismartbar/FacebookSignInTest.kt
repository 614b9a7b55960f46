package com.bradanix.amismartbar

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.bradanix.core_kmm.barlink.viewmodel.LoginHandler
import com.bradanix.stubs.FacebookLoginStandIn
import com.bradanix.stubs.StubBackend
import com.facebook.CustomTabMainActivity
import com.facebook.FacebookActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Facebook sign-in: the real Facebook SDK runs its login (FacebookActivity, a browser tab); the stand-in
 * for Facebook's login page answers with the token "token:<e-mail>"; SSO/v2/login, verify and
 * register then run against the stand-in backend (a new Facebook account confirms its e-mail first).
 */
@RunWith(RobolectricTestRunner::class)
class FacebookSignInTest {
    @After fun tearDown() = org.koin.core.context.stopKoin()

    /**
     * The host's part, as Android does it: starts each activity the SDK asks for with its caller;
     * the browser tab's page is the stand-in for Facebook's login page, whose redirect goes to the
     * SDK's CustomTabActivity; each result goes back to the activity that asked for it.
     */
    private fun AppDriver.facebookLogin() {
        // Robolectric records every start in one list; each step takes the next intent it asked for
        fun next(match: (Intent) -> Boolean) = generateSequence { shadowOf(activity).nextStartedActivityForResult?.intent }.first(match)
        fun <T : Activity> open(caller: Activity, type: Class<T>) = next { it.component?.className == type.name }.let { intent ->
            intent to Robolectric.buildActivity(type, intent).also { shadowOf(it.get()).setCallingActivity(caller.componentName) }.setup()
        }
        val (loginIntent, facebook) = open(activity, FacebookActivity::class.java)
        settle(300)
        val (tabIntent, tab) = open(facebook.get(), CustomTabMainActivity::class.java)
        val page = next { it.action == Intent.ACTION_VIEW }
        val redirect = Intent(Intent.ACTION_VIEW, Uri.parse(FacebookLoginStandIn.answer(page.dataString!!)))
        @Suppress("UNCHECKED_CAST") // the app's activity whose intent filter takes the redirect (the SDK's CustomTabActivity)
        val handlerType = Class.forName(activity.packageManager.resolveActivity(redirect, 0)!!.activityInfo.name) as Class<Activity>
        Robolectric.buildActivity(handlerType, redirect).setup()
        tab.newIntent(next { it.component?.className == CustomTabMainActivity::class.java.name })
        shadowOf(facebook.get()).receiveResult(tabIntent, shadowOf(tab.get()).resultCode, shadowOf(tab.get()).resultIntent)
        settle(300)
        shadowOf(activity).receiveResult(loginIntent, shadowOf(facebook.get()).resultCode, shadowOf(facebook.get()).resultIntent)
        settle(1000)
    }

    @Test
    fun facebookSignUpConfirmsEmailAndSignInFindsTheAccount() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        facebookSdkStarted(context)
        val app = launchApp()
        app.openAccount()
        app.click("Create account", -1)
        app.click("Continue with Facebook", -1)
        app.facebookLogin()
        // no account for this Facebook login yet: the e-mail confirm step shows Facebook's e-mail
        assertTrue(app.waitForAny("Create an account with this login?"))
        assertTrue(app.allTexts().contains("fb.user@example.com"))
        app.click("Continue", -1)
        assertTrue(app.waitForAny("Account created"))
        app.click("OK", -1)
        assertEquals("fb.user@example.com", LoginHandler.user.value?.email)
        assertEquals(listOf("SSO/v2/login", "SSO/v2/verify", "SSO/register"), calls().filter { it.startsWith("SSO/") })
        assertEquals(true, StubBackend.users.single { it.email == "fb.user@example.com" }.optIns["sso:facebook"])
        app.signOut()

        // signing in with Facebook now finds the linked account
        app.openAccount()
        app.click("Log in", -1)
        app.click("Continue with Facebook", -1)
        app.facebookLogin()
        app.settle(PATIENCE) { LoginHandler.user.value != null }
        assertEquals("fb.user@example.com", LoginHandler.user.value?.email)
        assertEquals("SSO/v2/login", calls().last { it.startsWith("SSO/") })
    }
}
