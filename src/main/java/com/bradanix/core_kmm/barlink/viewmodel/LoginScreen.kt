/*
 * Defines the login screen states as a sealed hierarchy under Screen. Each state carries the data
 * the UI needs to draw it. Required and EmailConfirmScreen also supply DynamicScreenData through
 * DynamicScreen. LoginCreateScreen keeps the form fields in mutable state flows, and its default
 * onLogin sends submitted credentials to LoginHandler.
 */
package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.CoreRes
import com.bradanix.core_kmm.barlink.data.user.LoginCred
import com.bradanix.core_kmm.barlink.util.AppConfig
import com.bradanix.core_kmm.shared.ui.DynamicScreen
import com.bradanix.core_kmm.shared.ui.DynamicScreenData
import com.bradanix.core_kmm.shared.util.emptyStringDesc
import com.bradanix.core_kmm.shared.viewModel.Screen

import dev.icerock.moko.resources.desc.StringDesc
import dev.icerock.moko.resources.desc.desc
import dev.icerock.moko.resources.format

import kotlinx.coroutines.flow.MutableStateFlow

sealed class LoginScreen : Screen() {
    data class Required(
        val type: Type,
        override val data: DynamicScreenData,
    ): LoginScreen(), DynamicScreen {
        /**
         * Each message is built once, when the enum is first used. Funds fills in
         * AppConfig.appName, and Trivia has an empty description.
         */
        enum class Type(val msg: StringDesc) {
            Recent(CoreRes.strings.login_recent.desc()),
            Favorites(CoreRes.strings.login_favorites.desc()),
            Trivia(emptyStringDesc),
            Funds(CoreRes.strings.login_funds.format(AppConfig.appName)),
            Account(CoreRes.strings.account_login_title.desc()),
        }
    }

    /**
     * isCreate selects the flow. For AMI credentials, true calls register with the id and
     * password, and false calls login with the whole credential. SSO credentials pass the flag on.
     */
    data class LoginCreateScreen(
        val isCreate: Boolean,
        val goToSSO: LoginCred.SSO? = null,
        // When logging in, prefill the saved login id
        val username: MutableStateFlow<String> = MutableStateFlow(if (isCreate) "" else LoginHandler.savedCredential?.loginId ?: "",

        ),
        val password: MutableStateFlow<String> = MutableStateFlow(""),
        val passwordVisible: MutableStateFlow<Boolean> = MutableStateFlow(false),
        val onLogin: (LoginCred) -> Unit = { login ->
            when (login) {
                is LoginCred.SSO -> LoginHandler.loginSSO(login, isCreate)
                is LoginCred.AMI -> if (isCreate) LoginHandler.register(login.loginId, login.password) else LoginHandler.login(login)
                LoginCred.Passkey -> {}
            }
        },
        val onClickResetPassword: (String) -> Unit = LoginHandler::onClickResetPassword,
    ): LoginScreen()

    data class EmailConfirmScreen(
        val email: MutableStateFlow<String>,
        override val data: DynamicScreenData,
    ): LoginScreen(), DynamicScreen

    /**
     * These three screens carry only the URL of the page to show.
     */
    data class TermsScreen(val url: String): LoginScreen()
    data class PrivacyScreen(val url: String): LoginScreen()
    data class HelpScreen(val url: String): LoginScreen()
}
