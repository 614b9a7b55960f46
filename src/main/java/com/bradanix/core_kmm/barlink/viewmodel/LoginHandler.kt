/*
 * Runs the login module as a singleton: the required-login, login/sign-up form, email-confirm and
 * help/terms/privacy screens, plus password login, SSO login, account linking, registration and
 * password reset. Buttons and nav actions call navigate() to change screens, and network work runs
 * in coroutines. Every path that ends in success calls onLoginCompleted, which emits on completed.
 * The exitOnBack and bottomSheetShown flags, loginRepo.ssoData and CoreNavigator.promoData are
 * shared between calls and decide back handling, SSO linking and referral messages. Every alert
 * goes through the overridden sendAlert, which first moves to the login form unless it is already
 * shown.
 */
package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.CoreRes
import com.bradanix.core_kmm.barlink.data.BiometricStatus
import com.bradanix.core_kmm.barlink.data.CustomAlert
import com.bradanix.core_kmm.barlink.data.user.AccountSource
import com.bradanix.core_kmm.barlink.data.user.CreateUserResponse
import com.bradanix.core_kmm.barlink.data.user.LoginClickSource
import com.bradanix.core_kmm.barlink.data.user.LoginCred
import com.bradanix.core_kmm.barlink.data.user.ValidationRule
import com.bradanix.core_kmm.barlink.repository.BackendManager
import com.bradanix.core_kmm.barlink.repository.LoginRepo
import com.bradanix.core_kmm.barlink.repository.UserRepo
import com.bradanix.core_kmm.barlink.service.ServerResultCode
import com.bradanix.core_kmm.barlink.service.toAlert
import com.bradanix.core_kmm.barlink.util.AppConfig
import com.bradanix.core_kmm.barlink.util.CoreNavigator
import com.bradanix.core_kmm.barlink.util.ModuleHandler
import com.bradanix.core_kmm.barlink.util.NavAction
import com.bradanix.core_kmm.shared.model.setOnDismiss
import com.bradanix.core_kmm.shared.service.BaseError
import com.bradanix.core_kmm.shared.ui.ButtonStyles
import com.bradanix.core_kmm.shared.ui.DynamicButton
import com.bradanix.core_kmm.shared.ui.DynamicScreenData
import com.bradanix.core_kmm.shared.ui.NavBar
import com.bradanix.core_kmm.shared.util.BaseFailure
import com.bradanix.core_kmm.shared.util.Completed
import com.bradanix.core_kmm.shared.util.Success
import com.bradanix.core_kmm.shared.util.TAG
import com.bradanix.core_kmm.shared.util.daysFromNow
import com.bradanix.core_kmm.shared.util.dSafe
import com.bradanix.core_kmm.shared.util.emptyStringDesc
import com.bradanix.core_kmm.shared.util.logger
import com.bradanix.core_kmm.shared.util.MyMutableSharedFlow
import com.bradanix.core_kmm.shared.util.orZero
import com.bradanix.core_kmm.shared.util.parseInstant
import dev.icerock.moko.resources.desc.desc
import dev.icerock.moko.resources.desc.plus
import dev.icerock.moko.resources.format
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Starts the base class on a Recent-type required screen with empty data. The init block replaces
 * it right away with the Account-type screen.
 */
object LoginHandler: ModuleHandler<LoginScreen, NavAction.Login>(
    LoginScreen.Required(
        LoginScreen.Required.Type.Recent,
        DynamicScreenData.empty
    )
), KoinComponent {

    /**
     * Both repositories are resolved lazily through Koin on first access. Koin must be able to
     * supply LoginRepo before this object is first touched, because validationRules reads it while
     * the object is being built.
     */
    private val loginRepo: LoginRepo by inject()
    private val userRepo: UserRepo by inject()

    // Since we aren't associated w/ a container, we need to handle onShow() manually. This flag
    // insures this is not called twice
    private var bottomSheetShown = false

    // Flag used on returning from LoginScreen onBackClick to determine if we should close, or
    // navigate back to the previous screen
    private var exitOnBack = false

    /**
     * True only for a Required screen of type Account. Every other screen, including a Required
     * screen of another type, gives false.
     */
    private val isMainLoginScreen: Boolean
        get() = (screen.value as? LoginScreen.Required)?.type == LoginScreen.Required.Type.Account

    /**
     * Kotlin runs this block before the properties declared below it are set. So anything
     * navigate() or initialize() reaches here cannot yet use _completed, validationRules or
     * ssoReferralSuccessMessage.
     */
    init {
        navigate(getRequiredScreen(LoginScreen.Required.Type.Account))
        initialize()
    }

    //==========================================
    // Flows
    //==========================================

    private val _completed = MyMutableSharedFlow<Boolean>()
    /**
     * Emits true only when biometrics are available, not yet set, and the saved credential came
     * from an AMI account. Otherwise it emits false. See onLoginCompleted.
     */
    val completed = _completed.asSharedFlow()

    /**
     * The flow reference is taken once, but each validation reads .value, so it always uses the
     * current rules.
     */
    private val validationRules = loginRepo.validationRules

    /**
     * A getter with no backing field, so each access reads the repository again rather than a
     * cached copy.
     */
    val savedCredential get() = loginRepo.savedLoginCred

    var biometricStatus: BiometricStatus
        get() = loginRepo.biometricStatus
        set(value) {
            // Writes straight through to the repository. This object keeps no copy of the status.
            loginRepo.biometricStatus = value
        }

    //==========================================
    // Methods
    //==========================================


    fun updateClickSource(clickSource: LoginClickSource) { loginRepo.clickSource = clickSource }

    /**
     * requireAuth runs at most once per visit to the main login screen. The flag is cleared only
     * in onBackClick, so returning to the screen without going back does not prompt again.
     */
    override fun onShow() {
        super.onShow()
        // Kind of hacky because we don't care about login screen if on sign up or forgot pwd screen
        if(isMainLoginScreen && !bottomSheetShown) {
            requireAuth(false, LoginClickSource.Account)
            bottomSheetShown = true
        }
    }

    /**
     * Clears bottomSheetShown so the next visit prompts again. For example, after the Login button
     * on an Account-type required screen, exitOnBack is false, so back from the form returns to
     * the previous screen. If the button was pressed on a Recent-type screen, exitOnBack is true,
     * so back leaves the module through onExit. exitOnBack keeps its value until a required-screen
     * button is pressed again.
     */
    override fun onBackClick() {
        bottomSheetShown = false
        if(!isMainLoginScreen && !exitOnBack) {
            super.onBackClick()
        } else onExit()
    }

    /**
     * Ignores the requested destination. After any reset, the module always reopens on the
     * Account-type required screen.
     */
    override fun resetScreenState(destination: LoginScreen?) {
        // Reset to main login screen on close
        super.resetScreenState(getRequiredScreen(LoginScreen.Required.Type.Account))
    }

    /**
     * The email is wrapped in a MutableStateFlow so the confirm screen can change it. The Continue
     * button reads emailData.value only when clicked, so registration uses the edited address. The
     * source is always Facebook here.
     */
    private fun navigateToConfirmScreen(email: String) {
        MutableStateFlow(email).also { emailData ->
            navigate(LoginScreen.EmailConfirmScreen(
                email = emailData,
                data = DynamicScreenData(
                    title = com.bradanix.core_kmm.CoreRes.strings.confirm_email.desc(),
                    subtitle = com.bradanix.core_kmm.CoreRes.strings.ssoCreateAccountMsg.format(AppConfig.appCompanyShort),
                    buttons = listOf(
                        DynamicButton(
                            text = com.bradanix.core_kmm.CoreRes.strings.btn_continue.desc(),
                            action = {
                                registerSSO(
                                    source = AccountSource.Facebook,
                                    email = emailData.value
                                )
                            })
                    )
                )
            ))
        }
    }

    /**
     * Creates a [LoginScreen.Required] screen with options to either [CoreRes.strings.login_button]
     * or [CoreRes.strings.create_button]. This will be the fallback screen if a user either has
     * not yet logged in or has logged out. [type] determines the title text for the type of
     * operation being performed (i.e. "You need to log in in order to review", etc.)
     */
    fun getRequiredScreen(type: LoginScreen.Required.Type): LoginScreen.Required {
        // Each button sets exitOnBack before navigating. Only the Account type keeps it false. The
        // buttons route through CoreNavigator with NavAction values that navigateAction maps to
        // the form (GoToLogin) or sign-up (GoToCreateAccount) screen.
        return LoginScreen.Required(
            type = type,
            data = DynamicScreenData(
                icon = AppConfig.appIcon,
                title = type.msg,
                buttons = listOf(
                    DynamicButton(
                        text = com.bradanix.core_kmm.CoreRes.strings.login_button.desc(),
                        action = {
                            exitOnBack = type != LoginScreen.Required.Type.Account
                            CoreNavigator.navigate(NavAction.GoToLogin)
                        }
                    ),
                    DynamicButton(
                        text = com.bradanix.core_kmm.CoreRes.strings.create_button.desc(),
                        action = {
                            exitOnBack = type != LoginScreen.Required.Type.Account
                            CoreNavigator.navigate(NavAction.GoToCreateAccount)
                        }
                    )
                )
            )
        )
    }

    /**
     * Pre-fills the dialog with the given email, else the saved login id, else leaves it empty.
     * Confirming passes the typed text to resetPassword.
     */
    internal fun onClickResetPassword(email: String?) {
        sendAlert(CustomAlert.TextInput(
            false,
            textField = com.bradanix.core_kmm.CoreRes.strings.email.desc(),
            initialText = email ?: savedCredential?.loginId,
            buttonText = com.bradanix.core_kmm.CoreRes.strings.send.desc(),
            title = com.bradanix.core_kmm.CoreRes.strings.dialogForgotPasswordTitle.desc(),
            message = com.bradanix.core_kmm.CoreRes.strings.dialogForgotPasswordMessage.desc(),
            onInputConfirmed = this@LoginHandler::resetPassword
        ))
    }

    /**
     * Help, terms and privacy each push a screen holding a URL from AppConfig. Their navbar titles
     * come from updateNavbar.
     */
    fun onClickHelp() {
        navigate(LoginScreen.HelpScreen(
            url = AppConfig.help
        ))
    }

    fun onClickTerms() {
        navigate(LoginScreen.TermsScreen(
            url = AppConfig.terms
        ))
    }

    fun onClickPrivacy() {
        navigate(LoginScreen.PrivacyScreen(
            url = AppConfig.privacyPolicy
        ))
    }

    /**
     * After the base exit, a pending EOS promo link with a location id is cleared and replaced by
     * navigation to that location, after toInt(). When locationId is null, the link is left
     * pending and nothing is navigated.
     */
    override fun onExit() {
        super.onExit()
        when (val data = CoreNavigator.promoData) {
            is NavAction.GoToEOSLink -> {
                data.locationId?.let {
                    CoreNavigator.resetLink()
                    CoreNavigator.navigate(NavAction.GoToLocation(it.toInt()))
                }
            }
            else -> {}
        }
    }

    //==========================================
    // Login/Registration
    //==========================================

    /**
     * Starts the login process. First checks login UI validity, shows any error alerts found, and
     * proceeds with login if valid. Once logged in, [_completed] will be triggered only if required
     * (this may prompt for biometrics if they aren't set yet)
     */
    internal fun login(cred: LoginCred.AMI) {

        (ValidationRule(validationRules.value.username.minLength)
            .validate(cred.loginId, com.bradanix.core_kmm.CoreRes.strings.labelEmailOrUsername.desc())
            ?: validationRules.value.password
                .validate(cred.password, com.bradanix.core_kmm.CoreRes.strings.password.desc())
        )?.let(::sendAlert) ?: launchWithLoading {
            // Check if we're currently linking an SSO account & maintain that info on completion
            val currentSSO = loginRepo.ssoData
            // Reached only when both checks returned null. A username failure is reported first
            // and the password is then not checked. When an alert is sent, let returns Unit, which
            // is non-null, so the elvis skips this block and no login runs. ssoData was captured
            // before the call, and the block below runs only for a successful login.
            loginRepo.login(cred, false).processFailure().doSuccess { credential ->
                val sendLinkError = {
                    sendAlert(
                        CustomAlert.Default(
                            title = com.bradanix.core_kmm.CoreRes.strings.ssoLinkErrorTitle.desc(),
                            message = com.bradanix.core_kmm.CoreRes.strings.ssoLinkErrorMsg.format(currentSSO?.ssoCred?.source ?: AccountSource.AMI),
                            button = DynamicButton(
                                text = com.bradanix.core_kmm.CoreRes.strings.ok.desc(),
                                action = this@LoginHandler::onLoginCompleted
                            )
                        )
                    )
                }

                // If we aren't currently linking an sso account, navigate home right away
                if(currentSSO == null) {
                    // With no pending SSO link, a plain login finishes immediately.
                    onLoginCompleted()

                    // If we are trying to link, verify we are using the matching account
                } else if(currentSSO.playerId != credential.id.toInt()
                    || currentSSO.ssoCred.token.isEmpty()
                ) {
                    // The pending link belongs to a different player (compared after
                    // credential.id.toInt()) or has no token. The error alert's OK button still
                    // calls onLoginCompleted, so the user stays signed in to the AMI account, just
                    // without the link.
                    sendLinkError()
                } else { // If we match, link the SSO account on the server & send a success/failure alert
                    // The link request reuses the pending source and token with an empty loginId.
                    // On failure the same link error is shown, and on success a success alert is
                    // shown. Both alerts end in onLoginCompleted.
                    loginRepo.linkSSO(LoginCred.SSO(currentSSO.ssoCred.source, "", currentSSO.ssoCred.token), credential)
                        .onFailureWith { sendLinkError() }
                        .doSuccess {
                            sendAlert(
                                CustomAlert.Default(
                                    title = com.bradanix.core_kmm.CoreRes.strings.success.desc(),
                                    message = com.bradanix.core_kmm.CoreRes.strings.ssoLinkSuccess.format(currentSSO.ssoCred.source),
                                    button = DynamicButton(
                                        text = com.bradanix.core_kmm.CoreRes.strings.ok.desc(),
                                        action = this@LoginHandler::onLoginCompleted
                                    )
                                )
                            )
                        }
                }
            }
        }
    }

    /**
     * Used to log in SSO account. If we have no existing record of this account, Google and Apple
     * accounts are registered right away, while Facebook accounts are sent to an email confirm
     * (SSO providers might not always share an email); [fromCreate] skips the no-account prompt
     * before that confirm.
     */
    internal fun loginSSO(sso: LoginCred.SSO, fromCreate: Boolean) {
        // fromCreate is passed to the repository login and also decides the Facebook branch below.
        // Only server result errors get specific handling; any other error shows the generic SSO
        // error.
        launchWithLoading {
            loginRepo.login(sso, fromCreate).onFailureWith { error ->
                when (val error = error.error) {
                    is BaseError.ResultError -> {
                        when (ServerResultCode.getFromId(error.code)) {
                            // A missing link starts a separate coroutine on scope that calls
                            // verifySSO. This call is not awaited inside the surrounding block.
                            ServerResultCode.SSO_LINK_NOT_FOUND -> scope.launch {
                                // If verification fails, the generic SSO error for the source is
                                // shown. On success the when below picks the first matching case.
                                // A non-zero playerId means an account already exists, and that
                                // wins for every source.
                                loginRepo.verifySSO(sso).processWith({
                                    showSSOError(sso.source)
                                }) { data ->
                                    when {
                                        // If it succeeds, there's already a Barlink account (this is just an existing link)
                                        data.playerId != 0 -> {
                                            sendAlert(
                                                CustomAlert.Default(
                                                    title = com.bradanix.core_kmm.CoreRes.strings.error.desc(),
                                                    message = com.bradanix.core_kmm.CoreRes.strings.ssoDuplicateEmailSignUp.format(
                                                        AppConfig.appName,
                                                        sso.loginId,
                                                        sso.source
                                                    )
                                                )
                                            )
                                        }
                                        // if from create, resume create, or navigate to email confirm
                                        sso.source == AccountSource.AMI -> Unit
                                        // Facebook may lack an email. From sign-up, or with an
                                        // empty email, the user goes straight to the confirm
                                        // screen. Otherwise a "no account found" alert comes
                                        // first, and its Continue button opens the same screen.
                                        // Sources other than AMI and Facebook fall to the else
                                        // branch and register at once with the verified source and
                                        // email.
                                        sso.source == AccountSource.Facebook -> {
                                            if(fromCreate || data.ssoCred.loginId.isEmpty()) navigateToConfirmScreen(data.ssoCred.loginId)
                                            else sendAlert(CustomAlert.Default(
                                                title = com.bradanix.core_kmm.CoreRes.strings.ssoNoAccountFoundTitle.desc(),
                                                message = com.bradanix.core_kmm.CoreRes.strings.ssoNoAccountFoundMsg.format(AppConfig.appName, "Facebook"),
                                                button = DynamicButton(
                                                    text = com.bradanix.core_kmm.CoreRes.strings.btn_continue.desc(),
                                                    action = { navigateToConfirmScreen(data.ssoCred.loginId) }
                                                )
                                            ))
                                        }
                                        else -> registerSSO(data.ssoCred.source, data.ssoCred.loginId)
                                    }
                                }
                            }
                            // The server already holds this email, so the user sees the
                            // duplicate-email message with the app name, login id and source.
                            ServerResultCode.DUPLICATE_EMAIL ->
                                sendAlert(
                                    CustomAlert.Default(
                                        title = com.bradanix.core_kmm.CoreRes.strings.error.desc(),
                                        message = com.bradanix.core_kmm.CoreRes.strings.ssoDuplicateEmailSignUp.format(
                                            AppConfig.appName,
                                            sso.loginId,
                                            sso.source
                                        )
                                    )
                                )
                            else -> showSSOError(sso.source)
                        }
                    }
                    else -> showSSOError(sso.source)
                }
            }.doSuccess { onLoginCompleted() }
        }
    }

    /**
     * Opens the login form (isCreate false), the same screen GoToLogin shows.
     */
    fun onClickSavedLogin() = navigate(LoginScreen.LoginCreateScreen(false))

    /**
     * status is true only when the saved credential's source is the AMI account.
     */
    private fun onLoginCompleted() {
        // Acquire our biometric status to see if we've prompted for it or not...
        val status = savedCredential?.source === AccountSource.AMI // if using online account,
        // For example, with biometrics available and status None after an AMI login, true is
        // emitted. In every other case false is emitted, so a listener waiting on completed is
        // always released.
        if (BackendManager.hasBiometrics && biometricStatus == BiometricStatus.None) //only prompt for biometrics if they aren't set
            _completed.tryEmit(status)
        else {
            // Send in case we were waiting for this to enable biometrics
            _completed.tryEmit(false)
        }
    }

    /**
     * Returns true when an alert was shown here and login will complete from it. That happens for
     * SUCCESS or one of the listed referral/promo codes. Any other code, or a failed request,
     * returns false and leaves the handling to the caller.
     */
    private fun handleRegisteredUser(
        userRes: Completed<CreateUserResponse>, // result of the registration request
        fromSSO: Boolean, // used to select the success message text
    ): Boolean {
        // Result codes not listed below return null from mapOrFail. No alert is sent, and the
        // function returns false.
        return userRes.mapOrFail { data ->
            val createMsg = if(fromSSO) com.bradanix.core_kmm.CoreRes.strings.createAccountSuccessMsgSSO.desc()
            else com.bradanix.core_kmm.CoreRes.strings.createAccountSuccessMsg.format(data.email)

            // The listed codes still count as a created account. Their own message is added after
            // the creation text instead of a bonus message.
            val bodyMsg = when(data.resultCode) {
                ServerResultCode.SUCCESS -> {
                    val promoData = CoreNavigator.promoData // check the promo data to see what screen we came from & what we should display
                    // Only the first matching case is used. For example, with no bonus expiration,
                    // a referral link, a wallet balance of exactly 0 and an email sign-up, the
                    // "referral pending" text is shown. A null balance fails both the == 0 test
                    // and the orZero() > 0 test, so it ends in the empty message.
                    val msg = when {
                        data.bonusExpiration != null -> com.bradanix.core_kmm.CoreRes.strings.messageValidPromoCodeRedeemed.format(
                            data.bonusExpiration.parseInstant().daysFromNow()
                        )
                        // This is the "referral pending" case, which needs a referral link, a
                        // wallet balance of exactly 0 and a non-SSO sign-up.
                        promoData is NavAction.GoToRAFLink && data.walletBalance==0 && !fromSSO -> com.bradanix.core_kmm.CoreRes.strings.dialogReferralPendingValidationMessage.format(
                            AppConfig.appName
                        )
                        data.walletBalance.orZero() > 0 ->
                            com.bradanix.core_kmm.CoreRes.strings.dialogReferralSuccessMessage.format(AppConfig.appName)
                        else -> emptyStringDesc
                    }
                    // Set for every non-SSO success that came from a referral link, whatever the
                    // balance. Other code reads the flag from userRepo.
                    if(promoData is NavAction.GoToRAFLink && !fromSSO) userRepo.referralDataPendingSuccessMessage = true
                    msg
                }
                ServerResultCode.FRIEND_REFERRAL_CODE_DOES_NOT_EXIST,
                ServerResultCode.INVALID_FRIEND_REFERRAL_CODE,
                ServerResultCode.EXPIRED_FRIEND_REFERRAL_CODE,
                ServerResultCode.MISSING_DEVICE_UUID,
                ServerResultCode.VIRTUAL_COIN_MISMATCHED_CURRENCY,
                ServerResultCode.FRIEND_REFERRAL_CODE_DEVICE_UUID_ALREADY_EXISTS,
                ServerResultCode.INVALID_PROMO_CODE,
                ServerResultCode.INVALID_PROMO_ID,
                ServerResultCode.PROMO_REDEMPTION_FAILED,
                ServerResultCode.INVALID_PROMO_REUSE -> data.resultCode.message
                else -> return@mapOrFail null
            }
            // A successful SSO sign-up from a referral link with a positive balance shows the
            // dedicated referral alert instead of the combined message. Dismissing it completes
            // the login.
            if(fromSSO && data.walletBalance.orZero() > 0 && data.resultCode == ServerResultCode.SUCCESS && CoreNavigator.promoData is NavAction.GoToRAFLink) {
                sendAlert(
                    ssoReferralSuccessMessage.setOnDismiss {
                        onLoginCompleted()
                    }
                )
            } else {
                // The creation text is followed by the body message chosen above. The OK button
                // completes the login.
                sendAlert(
                    CustomAlert.Default(
                        title = com.bradanix.core_kmm.CoreRes.strings.createAccountSuccessTitle.format(AppConfig.appName),
                        message = createMsg.plus(bodyMsg),
                        button = DynamicButton(
                            text = com.bradanix.core_kmm.CoreRes.strings.ok.desc(),
                            action = this@LoginHandler::onLoginCompleted
                        )
                    )
                )
            }
            // Returning the data keeps the mapped result non-null, so this registration counts as
            // handled.
            data
        }.dataOrNull != null
    }

    /**
     * Starts the registration process. First checks registration UI validity, shows any error alerts found, and
     * proceeds with registration if valid. Once registered, a success alert is shown and [_completed] will be
     * triggered when it is confirmed
     */
    fun register(email: String, password: String) {
        (validationRules.value.email
            .validate(email, com.bradanix.core_kmm.CoreRes.strings.labelEmailAddress.desc())
            ?: validationRules.value.password
                .validate(password, com.bradanix.core_kmm.CoreRes.strings.password.desc())
        )?.let(::sendAlert) ?: launchWithLoading {
            // Email is checked before password, with the same alert-or-launch elvis as login.
            val userRes = loginRepo.register(LoginCred.AMI(email, password))
            if (!handleRegisteredUser(
                    userRes = userRes,
                    fromSSO = false
                    )) {
                // Requests that failed and successes with unlisted result codes go to
                // processFailure.
                userRes.processFailure()
            }
        }
    }

    /**
     * Used to register SSO account. Uses the current value of [LoginRepo.ssoData] with its credential
     * replaced by one built from [source] and [email]
     */
    private fun registerSSO(source: AccountSource, email: String) {
        // The SSO registration runs inside launchWithLoading.
        launchWithLoading {
            val data = loginRepo.ssoData
            // Without pending SSO data there is nothing to register, so only the generic error for
            // the given source is shown.
            if(data == null) {
                showSSOError(source)
            }
            else {
                // If login fails because user doesn't currently exist, we can register w/ the SSO data. This should, in theory,
                // always copy over existing data from [ssoData], we just wanna make sure the user set the email if we need it
                val newData = data.copy(ssoCred = LoginCred.SSO(source, email))
                // Everything else is kept from ssoData. Only the credential is replaced, built
                // from the given source and email.
                val userRes = loginRepo.registerSSO(newData)
                if (!handleRegisteredUser(
                    userRes = userRes,
                    fromSSO = true
                    )) {
                    // A success response can still carry DUPLICATE_EMAIL. It gets the
                    // duplicate-email alert, using the email that was actually submitted.
                    if (userRes is Success && userRes.data.resultCode == ServerResultCode.DUPLICATE_EMAIL) {
                        sendAlert(
                            CustomAlert.Default(
                                title = com.bradanix.core_kmm.CoreRes.strings.error.desc(),
                                message = com.bradanix.core_kmm.CoreRes.strings.ssoDuplicateEmailSignUp.format(
                                    AppConfig.appName,
                                    email,
                                    source
                                )
                            )
                        )
                    } else {
                        // If userRes is not a BaseFailure, the chain yields null, which is not a
                        // ResultError, so the generic error is shown. Only an INVALID_EMAIL result
                        // error shows the server error's own alert.
                        if ((userRes as? BaseFailure<*>)?.error.let { it is BaseError.ResultError && it.code == ServerResultCode.INVALID_EMAIL.id })
                            sendAlert(((userRes as BaseFailure<BaseError>).error).toAlert())
                        else
                            showSSOError(source)
                    }
                }
            }
        }
    }

    /**
     * Triggers the send password reset email endpoint
     */
    fun resetPassword(email: String) {
        // Runs directly on scope rather than through launchWithLoading. Only a successful request
        // shows the "email sent" alert.
        scope.launch {
            loginRepo.resetPassword(email).processFailure().doSuccess {
                sendAlert(
                    CustomAlert.Default(
                        com.bradanix.core_kmm.CoreRes.strings.email_sent.desc(),
                        com.bradanix.core_kmm.CoreRes.strings.email_sent_message.desc()
                    )
                )
            }
        }
    }

    //==========================================
    // UI
    //==========================================

    override fun updateNavbar(screen: LoginScreen) {
        // This when is an expression, so it must cover every LoginScreen type. A new screen type
        // needs a title branch here.
        super.updateNavbar(screen)
        val text = when (screen) {
            is LoginScreen.Required -> com.bradanix.core_kmm.CoreRes.strings.account_login.desc()
            is LoginScreen.LoginCreateScreen ->
                (if (screen.isCreate) com.bradanix.core_kmm.CoreRes.strings.account_signup
                else com.bradanix.core_kmm.CoreRes.strings.account_login).desc()
            is LoginScreen.HelpScreen -> com.bradanix.core_kmm.CoreRes.strings.help_title.desc()
            is LoginScreen.TermsScreen -> com.bradanix.core_kmm.CoreRes.strings.terms.desc()
            is LoginScreen.PrivacyScreen -> com.bradanix.core_kmm.CoreRes.strings.privacy.desc()
            is LoginScreen.EmailConfirmScreen -> com.bradanix.core_kmm.CoreRes.strings.facebook_title.desc()
        }
        // The back arrow calls this object's onBackClick, so the exitOnBack and bottomSheetShown
        // rules also apply to the navbar.
        _navBar.value = NavBar(
            title = text,
            onBackClick = this@LoginHandler::onBackClick
        )
    }

    /**
     * The message is formatted with the account source, so the text can name the provider that
     * failed.
     */
    private fun showSSOError(source: AccountSource) {
        sendAlert(CustomAlert.Default(
            title = com.bradanix.core_kmm.CoreRes.strings.error.desc(),
            message = com.bradanix.core_kmm.CoreRes.strings.ssoGenericError.format(source)
        ))
    }

    /**
     * Every alert in this object passes through here. For example, an SSO error raised while the
     * required screen is showing first asks CoreNavigator for GoToLogin, then shows the alert. On
     * the form screen it is shown in place.
     */
    override fun sendAlert(customAlert: CustomAlert) {
        if(screen.value !is LoginScreen.LoginCreateScreen) {
            CoreNavigator.navigate(NavAction.GoToLogin)
        }
        super.sendAlert(customAlert)
    }

    //==========================================
    // Nav
    //==========================================

    override fun navigateAction(action: NavAction.Login) {
        logger.dSafe { "$TAG navigateAction navAction: $action" }
        // Maps module nav actions onto screens. Create and login both use LoginCreateScreen, told
        // apart by isCreate. GoToLoginRequired always rebuilds the Account-type required screen.
        when (action) {
            NavAction.GoToCreateAccount -> navigate(LoginScreen.LoginCreateScreen(true))
            is NavAction.GoToLogin -> navigate(LoginScreen.LoginCreateScreen(false))
            NavAction.GoToLoginRequired -> navigate(getRequiredScreen(LoginScreen.Required.Type.Account))
        }
    }

    // Shown after an SSO registration that credited a referral bonus
    val ssoReferralSuccessMessage = CustomAlert.Default(
        title = com.bradanix.core_kmm.CoreRes.strings.dialogReferralSuccessTitle.desc(),
        message = com.bradanix.core_kmm.CoreRes.strings.dialogReferralSuccessMessage.format(AppConfig.appName),
        button = DynamicButton(
            text = com.bradanix.core_kmm.CoreRes.strings.dialogReferralSuccessPositiveAction.desc(),
            action = { CoreNavigator.navigate(NavAction.GoToTransactions) }
        ),
        DynamicButton(
            text = com.bradanix.core_kmm.CoreRes.strings.notNow.desc(),
            style = ButtonStyles.Text
        )
    )
}
