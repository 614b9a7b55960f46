/*
 * Runs the account area as a single shared handler. Most buttons it builds call navigateAction,
 * which maps each NavAction.Account to an AccountScreen through navigate; updateNavbar and
 * onScreenChanged then respond to the new screen. Server work goes through the injected
 * repositories and TournamentManager inside scope or launchWithLoading coroutines. Each result
 * passes through processFailure and, on success, is written into a private MutableStateFlow that
 * the UI reads through its read-only view. Multi-step actions such as account deletion, password
 * change, profile edit and the biometric toggle chain alerts together, and each alert's button or
 * text validator starts the next step.
 */
package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.CoreRes
import com.bradanix.core_kmm.SharedRes
import com.bradanix.core_kmm.barlink.data.BiometricStatus
import com.bradanix.core_kmm.barlink.data.BottomSheet
import com.bradanix.core_kmm.barlink.data.CustomAlert
import com.bradanix.core_kmm.barlink.data.PromoType
import com.bradanix.core_kmm.barlink.data.TournamentPlayerDetails
import com.bradanix.core_kmm.barlink.data.TournamentSummaryListDetails
import com.bradanix.core_kmm.barlink.data.Transaction
import com.bradanix.core_kmm.barlink.data.music.PagingArg
import com.bradanix.core_kmm.barlink.data.music.SelectionCode
import com.bradanix.core_kmm.barlink.data.user.Referral
import com.bradanix.core_kmm.barlink.data.user.ReferralAction
import com.bradanix.core_kmm.barlink.repository.BackendManager
import com.bradanix.core_kmm.barlink.repository.LocationRepo
import com.bradanix.core_kmm.barlink.repository.LoginRepo
import com.bradanix.core_kmm.barlink.repository.MusicRepo
import com.bradanix.core_kmm.barlink.repository.UserRepo
import com.bradanix.core_kmm.barlink.util.AppConfig
import com.bradanix.core_kmm.barlink.util.BaseDropInHandler
import com.bradanix.core_kmm.barlink.util.CoreNavigator
import com.bradanix.core_kmm.barlink.util.ItemHolder
import com.bradanix.core_kmm.barlink.util.ItemManager
import com.bradanix.core_kmm.barlink.util.ModuleHandler
import com.bradanix.core_kmm.barlink.util.NavAction
import com.bradanix.core_kmm.shared.ui.ButtonStyles
import com.bradanix.core_kmm.shared.ui.DynamicButton
import com.bradanix.core_kmm.shared.ui.DynamicToggle
import com.bradanix.core_kmm.shared.ui.LoadingStatus
import com.bradanix.core_kmm.shared.ui.NavBar
import com.bradanix.core_kmm.shared.util.BaseAppConfig
import com.bradanix.core_kmm.shared.util.BaseLocaleHandler
import com.bradanix.core_kmm.shared.util.dSafe
import com.bradanix.core_kmm.shared.util.daysFromNow
import com.bradanix.core_kmm.shared.util.emptyStringDesc
import com.bradanix.core_kmm.shared.util.getTAG
import com.bradanix.core_kmm.shared.util.isTrue
import com.bradanix.core_kmm.shared.util.logger
import com.bradanix.core_kmm.shared.util.MyMutableSharedFlow
import com.bradanix.core_kmm.shared.util.nukeData
import com.bradanix.core_kmm.shared.util.parseInstant
import com.bradanix.core_kmm.shared.util.replaceFirst
import com.bradanix.core_kmm.shared.util.toDesc
import com.bradanix.core_kmm.shared.util.vSafe

import dev.icerock.moko.resources.desc.StringDesc
import dev.icerock.moko.resources.desc.color.asColorDesc
import dev.icerock.moko.resources.desc.desc
import dev.icerock.moko.resources.format

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * A Kotlin object, so a single instance exists, and its properties and init block run in textual
 * order on first access. The base ModuleHandler starts at AccountScreen.Main, and KoinComponent
 * supplies the inject delegates below.
 */
@Suppress("MemberVisibilityCanBePrivate")
object AccountHandler : ModuleHandler<AccountScreen, NavAction.Account>(defaultScreen = AccountScreen.Main), KoinComponent {
    /**
     * Koin's inject delegate is lazy, so each repository is resolved on first use. Because prefs
     * and validationRules read userRepo and loginRepo during object construction, Koin must
     * already provide both when AccountHandler is first referenced.
     */
    private val userRepo: UserRepo by inject()
    private val loginRepo: LoginRepo by inject()
    private val locationRepo: LocationRepo by inject()
    private val musicRepo: MusicRepo by inject()
    private val localeHandler: BaseLocaleHandler by inject()

    /**
     * Holds tournament state for the history and details screens. It is filled by
     * getTournamentSummary and by the per-tournament fetches in updateTournamentIdConfirmed, and
     * cleared on log-out.
     */
    val tournamentMgr = TournamentManager()
    /**
     * Written only by navigateActionSuccess after a successful summary fetch in
     * openTournamentHistory. It starts empty and keeps its last value when a later fetch fails.
     */
    private val _tournamentSummaryList = MutableStateFlow<List<TournamentPlayerDetails>>(listOf())
    val tournamentSummaryList = _tournamentSummaryList.asStateFlow()

    /**
     * Replaced wholesale by generatePersonalList, first at init and again on each
     * showTournamentHistory emission.
     */
    private val _personalList: MutableStateFlow<List<DynamicButton>> = MutableStateFlow(listOf())
    val personalList = _personalList.asStateFlow()

    /**
     * Read once during object construction, so these keep the objects the repositories returned
     * then, and each later .value read gives the current preferences or rules.
     */
    private val prefs = userRepo.notificationPrefs
    private val validationRules = loginRepo.validationRules

    /**
     * Shared by every AutoReload screen and by the AutoReload navbar balance.
     * initialize(dropInHandler) passes a drop-in handler to it after construction.
     */
    private val paymentMgr = PaymentManager(this)

    /**
     * Carries the password that passed the server check when the biometric toggle is being turned
     * on, and null when it is turned off. tryEmit does not suspend, so the toggle's click handler
     * can call it directly.
     */
    private val _onBioStatusChanged = MyMutableSharedFlow<String?>()
    val onBioStatusChanged = _onBioStatusChanged.asSharedFlow()

    /**
     * Recomputed on every read. Each wallet is formatted by displayMoney as a balance and the
     * results are joined with " and ", so two wallets give "<first> and <second>". A null user, a
     * null wallet list or an empty list all give an empty string.
     */
    val walletBalances get() = user.value?.wallets?.joinToString(
        " and "
    ) {
        localeHandler.displayMoney(
            it.balance,
            it.currency,
            isBalance = true
        )
    } ?: ""

    /**
     * Builds a fresh ManageAccount screen each time GoToManageAccount is handled, with
     * isBioChecked seeded from the stored biometric status. Turning the toggle on is a two-phase
     * handshake: a password is checked on the server and emitted on onBioStatusChanged, and only
     * onBiometricSuccess marks the toggle checked and Enabled. Turning it off takes effect at
     * once.
     */
    private fun manageAccount(isBioChecked : MutableStateFlow<Boolean>): AccountScreen.ManageAccount {
        val actions = listOf(DynamicButton(CoreRes.strings.account_profile.desc(), style = ButtonStyles.Custom) {
            navigate(AccountScreen.UserProfile)
        }, DynamicButton(CoreRes.strings.accountPassword.desc(), style = ButtonStyles.Custom) {
                navigate(AccountScreen.Password)
        })
        val deleteAcct = DynamicButton(CoreRes.strings.account_delete.desc(), icon=CoreRes.images.ic_trashcan.toDesc(), textColor = CoreRes.colors.amiRed.asColorDesc(), style = ButtonStyles.Text, onClick = {deleteAccount()} )
        // Branches on the toggle's value before the click. False means the user is turning it on,
        // so a password prompt opens instead of flipping the value.
        val bio = DynamicToggle(CoreRes.strings.account_biometric.desc(), isChecked = isBioChecked, onClick = {
            vSafe {
                logger.verbose { "toggle occurred" }
            }
            if (!isBioChecked.value) {
                sendAlert(CustomAlert.TextInput(
                    biometricAlert = true,
                    title = CoreRes.strings.password.desc(),
                    fieldTitle = "",
                    fieldText = CoreRes.strings.enterPasswordTitle.desc(),
                    message = CoreRes.strings.biometric_password_message.desc(),
                    validator = {
                        validationRules.value.password.validate(it, CoreRes.strings.password.desc())?.let { alert ->
                            sendAlert(alert)
                        } ?: launchWithLoading {
                            // Reached only when the local password rule returned no alert. A rule
                            // failure shows its own alert and never calls the server.
                            setBiometricPasswordAsync(it, isBioChecked)
                        }
                    }
                ))
            } else {
                // Turning off needs no password check. The stored status, the toggle and the
                // onBioStatusChanged listeners are all updated in the same click.
                loginRepo.biometricStatus = BiometricStatus.Disabled
                isBioChecked.value = false
                _onBioStatusChanged.tryEmit(null)
            }
        }).run {
            if (!BackendManager.hasBiometrics) {
                // whole control is hidden if no biometrics
                null
            } else {
                this
            }
        }

        // onBiometricSuccess is the only step in this file that sets the toggle true and stores
        // Enabled; it is handed to the screen for it to invoke.
        return AccountScreen.ManageAccount(
            actions,
            deleteAcct,
            bio,
            onBiometricSuccess = {
                isBioChecked.value = true
                loginRepo.biometricStatus = BiometricStatus.Enabled
            }
        )
    }

    /**
     * A rejected password clears the toggle. An accepted one only emits the password, and the
     * toggle stays unchanged until onBiometricSuccess runs.
     */
    private suspend fun setBiometricPasswordAsync(pw: String, isBioChecked: MutableStateFlow<Boolean>) {
        userRepo.checkPassword(pw).processFailure {
            isBioChecked.value = false
        }.doSuccess {
            _onBioStatusChanged.tryEmit(pw)
        }
    }

    /**
     * First step of a four-stage deletion chain: a warning alert, a typed confirmation, the server
     * delete, then a notice followed by a data wipe. It returns before any alert when
     * verifyUserValidation is false, and the exit button in the warning carries no action.
     */
    private fun deleteAccount() {
        if (!verifyUserValidation()) return
        sendAlert(CustomAlert.Default(CoreRes.strings.deleteAccountWarningTitle.desc(),
            CoreRes.strings.deleteAccountWarningMessage.format(AppConfig.defaultCurrency.symbol),
            DynamicButton(CoreRes.strings.btn_continue.desc()) {scope.launch {
                deleteAccountConfirmed()
            }},
            DynamicButton(CoreRes.strings.exitNow.desc(), style = ButtonStyles.Text)))
    }

    /**
     * Asks the user to type a word. The typed text reaches handleDeleteInput through
     * onAcceptWithText, in a new coroutine.
     */
    private fun deleteAccountConfirmed() {
        sendAlert(
            CustomAlert.TextInput(
                false,
                titleStr = emptyStringDesc,
                titleDesc = CoreRes.strings.deleteAccountConfirmationTitle.desc(),
                messageDesc = CoreRes.strings.deleteAccountConfirmationMessage.desc(),
                placeholderStr = CoreRes.strings.btn_continue.desc(),
                acceptBtn = DynamicButton(
                    title = CoreRes.strings.exitNow.desc(),
                    style = ButtonStyles.Text
                ),
                onAcceptWithText = { input ->
                    scope.launch { handleDeleteInput(input) }
                }
            )
        )
    }

    // Deletes the account only if the user typed "delete" (case-insensitive)
    private fun handleDeleteInput(input: String) {
        // Only the lowercased text is compared and nothing is trimmed. "Delete" or "DELETE"
        // passes, while "delete " with a trailing space falls to the error alert.
        if (input.lowercase() == "delete") {
            launchWithLoading {
                deleteAccountOnServer()
            }
        } else {
            sendAlert(
                CustomAlert.Default(
                    title = CoreRes.strings.error.desc(),
                    message = CoreRes.strings.deleteAccountBadInputMessage.desc()
                )
            )
        }
    }

    /**
     * A failed delete goes through processFailure and leaves the account and local data untouched.
     * Only success moves on to the notice and the wipe.
     */
    private suspend fun deleteAccountOnServer() {
        userRepo.deleteUser()
            .processFailure()
            .doSuccess {
                showDeletingAccountAndWipe()
            }
    }

    private suspend fun showDeletingAccountAndWipe() {
        sendAlert(
            CustomAlert.Default(
                title = CoreRes.strings.deleteAccountProcessingTitle.desc(),
                message = CoreRes.strings.deleteAccountProcessingMessage.desc(),
                acceptBtn = DynamicButton(
                    title = CoreRes.strings.ok.desc(),
                    action = { logOut() }
                )
            )
        )
        // The wipe runs 5000 ms after the notice is sent, whether or not OK was pressed. Pressing
        // OK only adds a logOut call.
        delay(5000)
        nukeData()
    }

    /**
     * Built once during object construction, so the help title is formatted with the app version
     * at that moment. Every entry except sign-out goes through navigateAction and its auth check.
     * Sign-out opens a confirmation whose continue button calls logOut and whose cancel button has
     * no action.
     */
    val generalList = listOf(
        DynamicButton(CoreRes.strings.help.format(BaseAppConfig.appVersion), CoreRes.images.icon_help.toDesc(), style = ButtonStyles.Text) {
            navigateAction(NavAction.GoToHelp)
        },
        DynamicButton(CoreRes.strings.settings.desc(), CoreRes.images.icon_settings.toDesc(), style = ButtonStyles.Text) {
            navigateAction(NavAction.GoToNotification)
        },
        DynamicButton(CoreRes.strings.terms.desc(), CoreRes.images.icon_termcondition.toDesc(), style = ButtonStyles.Text) {
            navigateAction(NavAction.GoToTermsOfService)
        },
        DynamicButton(CoreRes.strings.privacy.desc(), CoreRes.images.icon_privacy.toDesc(), style = ButtonStyles.Text) {
            navigateAction(NavAction.GoToPrivacyPolicy)
        },
        DynamicButton(
            CoreRes.strings.sign_out.desc(),
            icon = CoreRes.images.icon_logout.toDesc(),
            textColor = CoreRes.colors.amiRed.asColorDesc(),
            style = ButtonStyles.Text,
        ) {
            sendAlert(
                CustomAlert.Default(
                    CoreRes.strings.sign_out.desc(),
                    CoreRes.strings.sign_out_message.format(AppConfig.appName),
                    DynamicButton(CoreRes.strings.btn_continue.desc()) {
                        logOut()
                    },
                    DynamicButton(CoreRes.strings.cancel.desc(), style = ButtonStyles.Text)
                )
            )
        }
    )

    /**
     * An object initialises in textual order, so this runs after every property declared above it
     * but before the referral flows declared further down. Code added here must not touch
     * _pending, _successful or the other referral state. generatePersonalList starts without the
     * tournament entry.
     */
    init {
        super.initialize()
        generatePersonalList()
        scope.launch {
            // collectLatest rebuilds the list on every emission. The emitted value is not passed
            // on, because collectTournamentHistory reads the flow's current value again.
            TournamentManager.showTournamentHistory.collectLatest { tournaments ->
                collectTournamentHistory(tournaments)
            }
        }
    }

    override fun onShow() {
        super.onShow()
        // A null flag triggers a summary request on each show, while true or false skips it.
        if (TournamentManager.showTournamentHistory.value == null) {
            scope.launch {
                refreshTournamentHistory()
            }
        }
    }

    private suspend fun refreshTournamentHistory() {
        AccountHandler.tournamentMgr.getTournamentSummary()
    }

    private fun collectTournamentHistory(tournaments: Boolean?) {
        val showTournamentHistory = TournamentManager.showTournamentHistory.value
        AccountHandler.generatePersonalList(showTournamentHistory)
    }

    /**
     * Five entries in a fixed order, with tournament history inserted after transaction history
     * only when withTournament is true; null and false both omit it. Each entry routes through
     * navigateAction.
     */
    private fun generatePersonalList(withTournament : Boolean? = null) {
        _personalList.value = buildList {
            add(DynamicButton(CoreRes.strings.manage_account.desc(), CoreRes.images.icon_account.toDesc(), style = ButtonStyles.Text) {
                navigateAction(NavAction.GoToManageAccount)
            })
            add(DynamicButton(CoreRes.strings.auto_reload.desc(), CoreRes.images.icon_autoreload.toDesc(), style = ButtonStyles.Text) {
                navigateAction(NavAction.GoToAutoReload)
            })
            add(DynamicButton(CoreRes.strings.transaction_history.desc(), CoreRes.images.icon_transactionHistory.toDesc(), style = ButtonStyles.Text) {
                navigateAction(NavAction.GoToTransactions)
            })
            if (withTournament == true){
                add(DynamicButton(CoreRes.strings.tournament_history.desc(), CoreRes.images.ic_trophy.toDesc(), style = ButtonStyles.Text) {
                    navigateAction(NavAction.GoToTournamentHistory)
                })
            }
            add(DynamicButton(CoreRes.strings.redeem_promo.desc(), CoreRes.images.icon_promo.toDesc(), style = ButtonStyles.Text) {
                navigateAction(NavAction.GoToPromoCode)
            })
            add(DynamicButton(CoreRes.strings.refer.desc(), CoreRes.images.icon_raf.toDesc(), style = ButtonStyles.Text) {
                navigateAction(NavAction.GoToReferFriend)
            })
        }
    }

    /**
     * Gives the payment manager its drop-in handler. This is separate from the base initialize
     * that init calls.
     */
    fun initialize(dropInHandler: BaseDropInHandler) {
        paymentMgr.updateDropInHandler(dropInHandler)
    }

    /**
     * super.updateNavbar runs first, and its bar is then replaced. The when is used as a value
     * with no else, so every AccountScreen type needs a branch here, and a new screen type will
     * not compile until one is added.
     */
    override fun updateNavbar(screen: AccountScreen){
        super.updateNavbar(screen)
        /*
         * Each invoke of a leftAction below forwards exactly one call to the handler's onBackClick.
         */
        _navBar.value = when(screen) {
            is AccountScreen.ManageAccount -> NavBar(CoreRes.strings.manage_account.desc(), leftAction = { onBackClick() })
            is AccountScreen.AutoReload -> NavBar(
                CoreRes.strings.autoreloadtitle.desc(),
                localeHandler.displayMoney(paymentMgr.currWallet.balance, paymentMgr.currency.value, isBalance = true).desc(),
                leftAction = { onBackClick() })
            AccountScreen.Help -> NavBar(CoreRes.strings.help.format(BaseAppConfig.appCompanyShort), leftAction = { onBackClick() })
            AccountScreen.Main -> NavBar(CoreRes.strings.my_account.desc(), leftAction = { onBackClick() })
            AccountScreen.PrivacyPolicy -> NavBar(CoreRes.strings.privacy.desc(), leftAction = { onBackClick() })
            is AccountScreen.RedeemPromo -> NavBar(CoreRes.strings.redeem_promo.desc(), leftAction = { onBackClick() })
            AccountScreen.ReferFriend -> NavBar(CoreRes.strings.refer.desc(), leftAction = { onBackClick() })
            AccountScreen.Terms -> NavBar(CoreRes.strings.terms.desc(), leftAction = {onBackClick() })
            is AccountScreen.Transactions -> NavBar(CoreRes.strings.transaction_history.desc(), leftAction = { onBackClick() })
            AccountScreen.Password -> NavBar(CoreRes.strings.accountPassword.desc(), leftAction = { onBackClick() })
            AccountScreen.UserProfile -> NavBar(CoreRes.strings.account_profile.desc(), leftAction = { onBackClick() })
            is AccountScreen.Settings -> NavBar(CoreRes.strings.settings.desc(), leftAction = { onBackClick() })
            // The details and history screens share the tournament-history title through this
            // combined branch.
            AccountScreen.TournamentDetails,
            AccountScreen.TournamentHistory,-> NavBar(CoreRes.strings.tournament_history.desc(), leftAction = { onBackClick() })
        }
    }

    /**
     * Runs after super.onScreenChanged. AutoReload loads its manager's data in a coroutine.
     * ReferFriend records a VIEW action and reloads all referral data each time it becomes
     * current.
     */
    override fun onScreenChanged(state: AccountScreen) {
        super.onScreenChanged(state)
        when(state) {
            is AccountScreen.AutoReload -> scope.launch {
                loadAutoReload(state)
            }
            AccountScreen.ReferFriend -> {
                userRepo.onReferralAction(
                    ReferralAction.VIEW)
                loadReferralData()
            }
            else -> {}
        }
    }

    /**
     * Only called from the AutoReload branch of onScreenChanged; any other screen would make the
     * cast throw ClassCastException.
     */
    private suspend fun loadAutoReload(state: AccountScreen) {
        (state as AccountScreen.AutoReload).mgr.loadData()
    }


    /**
     * Returns at once. The launched coroutine clears the tournament summary and only then calls
     * userRepo.logOut.
     */
    private fun logOut() {
        scope.launch {
            logOutConfirmed()
        }
    }

    private suspend fun logOutConfirmed() {
        tournamentMgr.clearTournamentSummary()
        userRepo.logOut()
    }

    /**
     * Returns at once and the reload finishes later, so callers such as the cash promo path may
     * show alerts before the new user data arrives.
     */
    fun refreshUser() {
        scope.launch {
            refreshUserConfirmed()
        }
    }

    private suspend fun refreshUserConfirmed() {
        AccountHandler.userRepo.loadUser()
    }

    /**
     * Copies the current notification preferences, changes only songPurchaseConfirmation, and
     * saves the result in a coroutine.
     */
    internal fun updateSongPurchaseConfirmation(enabled : Boolean) {
        scope.launch {
            updateSongPurchaseConfirmationConfirmed(enabled)
        }
    }

    private suspend fun updateSongPurchaseConfirmationConfirmed(
        enabled: Boolean,
    ) {
        AccountHandler.userRepo.updateNotificationPreferences(
            AccountHandler.prefs.value.copy(
                songPurchaseConfirmation = enabled,
            ),
        )
    }

    /**
     * The current password is validated first, and through the elvis chain the new one is checked
     * only if the current one passes, so at most one validation alert appears. For example, with
     * both invalid, only the alert for the current password is shown. When both pass, a
     * confirmation alert appears, and only its continue button starts the update.
     */
    fun updateUserPassword(current: String, new : String) {
        (validationRules.value.password.validate(
            current,
            CoreRes.strings.accountPassword.desc()
        ) ?: validationRules.value.password.validate(
            new,
            CoreRes.strings.newPassword.desc()
        ))?.let {
            sendAlert(it)
        } ?:sendAlert(
            CustomAlert.Default(
                CoreRes.strings.account_management_confirm_title.desc(),
                CoreRes.strings.account_management_confirm_message.desc(),
                DynamicButton(SharedRes.strings.btn_continue.desc()) {
                    scope.launch {
                        updatePasswordConfirmed(current, new)
                    }
                },
                DynamicButton(CoreRes.strings.cancel.desc(), style = ButtonStyles.Text))
        )
    }

    /**
     * A failure is handled by processFailure and keeps the screen open. Success leaves the
     * password screen through onBackClick.
     */
    private suspend fun updatePasswordConfirmed(currentPassword: String, newPassword: String) {
        val response = AccountHandler.userRepo.updateUserPassword(
            currentPassword,
            newPassword
        )

        AccountHandler.processFailure(response).doSuccess {
            AccountHandler.onBackClick()
        }
    }

    /**
     * Follows the same pattern as the password change. Email is validated before username, and the
     * first failing rule's alert is shown. Only when both pass does a password prompt appear,
     * whose validator runs the check under launchWithLoading.
     */
    fun checkUserNameEmail(email : String, username : String) {
        (validationRules.value.email.validate(
            email,
            CoreRes.strings.labelEmailAddress.desc()
        ) ?: validationRules.value.username.validate(
            username,
            CoreRes.strings.supportUsername.desc()
        ))?.let {
            sendAlert(it)
        } ?: run {
            sendAlert(
                CustomAlert.TextInput(
                    biometricAlert = true,
                    title = CoreRes.strings.password.desc(),
                    fieldText = CoreRes.strings.enterPasswordTitle.desc(),
                    message = CoreRes.strings.enterPasswordMessage.desc(),
                    validator = {
                        launchWithLoading {
                            checkUserNameEmailConfirmed(it, email, username)
                        }
                    }
                )
            )
        }
    }

    /**
     * The profile changes only after the server accepts the current password.
     */
    private suspend fun checkUserNameEmailConfirmed(currentPw: String, newEmail: String, newUsername: String) {
        userRepo.checkPassword(currentPw)
            .processFailure()
            .doSuccess {
                updateUserDetails(newEmail, newUsername)
            }
    }

    private suspend fun updateUserDetails(newEmail: String, newUsername: String) {
        // Read before the update, so the comparison in showEmailChangeAlert uses the address held
        // before the server call.
        val oldEmail = user.value?.email

        userRepo.updateUser(newEmail, newUsername)
            .processFailure()
            .doSuccess {
                showEmailChangeAlert(oldEmail, newEmail)
            }
    }

    /**
     * A null old email never equals newEmail, so it takes the re-validation branch.
     */
    private fun showEmailChangeAlert(oldEmail: String?, newEmail: String) {
        if (oldEmail != newEmail) {
            // Email changed -> Show OK button that exits the screen
            sendAlert(
                CustomAlert.Default(
                    title = CoreRes.strings.dialogEmailReValidationTitle.desc(),
                    message = CoreRes.strings.dialogEmailReValidationdMessage.format(newEmail),
                    acceptBtn = DynamicButton(
                        title = CoreRes.strings.ok.desc(),
                        action = { onBackClick() } // Button click forces exit
                    )
                )
            )
        } else {
            // Email unchanged -> Close immediately
            onBackClick()
        }
    }

    /**
     * Every account action is gated on user.value?.hasAuth being true. A null user, or one without
     * auth, is sent to the login-required route and the action is dropped. Most branches build the
     * target screen with fresh state before navigating.
     */
    override fun navigateAction(action: NavAction.Account) {
        dSafe {
            logger.debug {
                "${getTAG()} navigateAction navAction: $action"
            }
        }
        if (user.value?.hasAuth == true) {
            when (action) {
                NavAction.GoToAccount -> navigate(AccountScreen.Main)
                // A new MutableStateFlow is created per visit and seeded from the stored biometric
                // status, so the toggle reflects the repository each time the screen opens.
                NavAction.GoToManageAccount -> navigate(
                    manageAccount(
                        MutableStateFlow(
                            loginRepo.biometricStatus == BiometricStatus.Enabled
                        )
                    )
                )

                // Every AutoReload screen shares paymentMgr. The second argument comes from the
                // current location's hasJukebox flag.
                NavAction.GoToAutoReload -> navigate(
                    AccountScreen.AutoReload(
                        paymentMgr,
                        location.value?.hasJukebox.isTrue
                    )
                )
                NavAction.GoToHelp -> navigate(AccountScreen.Help)
                NavAction.GoToNotification -> {
                    // ref is one local copy of the preferences, shared by every toggle built
                    // below, so edits accumulate. For example, turning on toggle A and then toggle
                    // B saves A's change again along with B's. Each click flips its toggle before
                    // the save. On failure, ref is reset to prefs.value and only that toggle is
                    // flipped back. Notification toggles replace the first entry whose
                    // notificationType matches their own.
                    var ref = prefs.value
                    navigate(
                        AccountScreen.Settings(
                            buildList {
                                // add general settings
                                add(
                                    DynamicToggle(
                                        CoreRes.strings.confirm_purchase.desc(),
                                        isChecked = MutableStateFlow(ref.songPurchaseConfirmation),
                                        onClick = {
                                            it.isChecked.value = !it.isChecked.value
                                            ref = ref.copy(songPurchaseConfirmation = it.isChecked.value)
                                            /**
                                             * Saves the notification preferences. If save fails, reset the local prefs to the current value, then revert the
                                             * toggle.
                                             * */
                                            val toggle = it
                                            scope.launch {
                                                processFailure(userRepo.updateNotificationPreferences(ref)) {
                                                    ref = prefs.value
                                                    toggle.isChecked.value = toggle.isChecked.value.not()
                                                }
                                            }
                                        } ))
                                // add notification settings
                                ref.notifications.forEach { pref ->
                                    add(
                                        DynamicToggle(
                                            pref.name.desc(),
                                            isChecked = MutableStateFlow(pref.optIn),
                                            onClick = {
                                                it.isChecked.value = !it.isChecked.value
                                                ref = ref.copy(
                                                    notifications = ref.notifications.replaceFirst(
                                                        pref.copy(optIn = it.isChecked.value)
                                                    ){ t ->
                                                        t.notificationType == pref.notificationType
                                                    }
                                                )
                                                /**
                                                 * Saves the notification preferences. If save fails, reset the local prefs to the current value, then revert the toggle.
                                                 * */
                                                val toggle = it
                                                scope.launch {
                                                    processFailure(userRepo.updateNotificationPreferences(ref)) {
                                                        ref = prefs.value
                                                        toggle.isChecked.value = toggle.isChecked.value.not()
                                                    }
                                                }
                                            } ))
                                }
                            }
                        )
                    )
                }
                NavAction.GoToPrivacyPolicy -> navigate(AccountScreen.PrivacyPolicy)
                NavAction.GoToPromoCode -> {
                    // The button's title is chosen from the location when the screen is built, but
                    // its action checks the location again when clicked. With a location, it
                    // redeems the code's value at that moment under a loading indicator. Without
                    // one, it leaves this module for location search.
                    val code = MutableStateFlow("")
                    navigate(AccountScreen.RedeemPromo(code, locationRepo.location.value,
                        DynamicButton(
                            (if (locationRepo.location.value != null) CoreRes.strings.account_promo_code_submit_button else CoreRes.strings.account_back_to_venue).desc(),
                            onClick = {
                                if (locationRepo.location.value != null) {
                                    launchWithLoading {
                                        redeemPromo(code)
                                    }
                                } else {
                                    onExit()
                                    CoreNavigator.navigate(NavAction.GoToLocationSearch)
                                }
                            }
                        ))
                    {
                        // The trailing lambda repeats the no-location exit: onExit resets this
                        // module before CoreNavigator opens location search.
                        onExit()
                        CoreNavigator.navigate(NavAction.GoToLocationSearch)
                    })
                }
                NavAction.GoToReferFriend -> navigate(AccountScreen.ReferFriend)
                NavAction.GoToTermsOfService -> navigate(AccountScreen.Terms)
                NavAction.GoToTransactions -> {
                    // The holder starts empty. Rows arrive only through loadPage, which loads
                    // with this same id.
                    val id = CoreRes.strings.player_id.format(user.value?.playerId.toString())
                    // Derived once when the screen opens from whether the location's music device
                    // is paused. It is passed as showArtist to every purchase sheet opened from
                    // this list.
                    val isMusicPlaying = location.value?.musicDevice?.isPaused?.not().isTrue
                    // Only Purchase rows react to a click; every other transaction type is
                    // ignored.
                    navigate(AccountScreen.Transactions(
                        ItemManager(
                            ItemHolder(id, listOf()),
                            onClickItem = {
                                when (it) {
                                    is Transaction.Purchase -> {scope.launch {
                                        purchaseTransaction(it, isMusicPlaying)
                                    }}

                                    else -> { }
                                }
                            },
                            loadPage = { loadTransactionsAsync(id, it) }
                        )
                    ) )
                }
                // Runs in a coroutine because the summary is fetched before navigating.
                NavAction.GoToTournamentHistory -> {
                    scope.launch { openTournamentHistory() }
                }
                NavAction.GoToTournamentDetails -> {
                    navigate(AccountScreen.TournamentDetails)
                }
            }
        } else CoreNavigator.navigate(NavAction.GoToLoginRequired)
    }

    /**
     * Display the purchase bottom sheet. The transaction must be a [Transaction.Purchase] type.
     * */
    private fun purchaseTransaction(transaction: Transaction, showArtist: Boolean) {
        (transaction as Transaction.Purchase).song?.also {
            // Precondition: the transaction is a Purchase, which the caller's when branch
            // guarantees. A purchase with no song shows nothing.
            showBottomSheet(
                BottomSheet.Purchase(
                    it,
                    SelectionCode.TRANSACTIONS,
                    showArtist,
                    false,
                )
            )
        }
    }

    /**
     * Loads a transaction page request and returns it in an [ItemHolder]
     * */
    private suspend fun loadTransactionsAsync(header: StringDesc, arg: PagingArg): ItemHolder<StringDesc, Transaction>? {
        // Shows the small loader, fetches the requested page and wraps its rows under the given
        // header; a failed fetch returns null. The loader is cleared in also, so it is reset
        // whether or not data came back.
        AccountHandler.updateIsLoading(LoadingStatus.Small)
        return AccountHandler.userRepo.getTransactions(arg.page, arg.resultsPerPage).dataOrNull?.run {
            ItemHolder(header, this)
        }.also {
            AccountHandler.updateIsLoading(LoadingStatus.None)
        }
    }

    private suspend fun openTournamentHistory() {
        AccountHandler.processFailure(AccountHandler.tournamentMgr.getTournamentSummary()).doSuccess(
            navigateActionSuccess(),
        )
        // Navigation happens even when the fetch fails. In that case the screen shows whatever
        // list was stored before.
        AccountHandler.navigate(AccountScreen.TournamentHistory)
    }

    /**
     * Returns the success callback as a suspend lambda so it can be passed straight to doSuccess.
     * It replaces the stored list with the fetched tournaments.
     */
    private fun navigateActionSuccess(): suspend (TournamentSummaryListDetails) -> Unit = { details ->
        AccountHandler._tournamentSummaryList.value = details.tournaments
    }

    /**
     * Redeems whatever the code flow holds at call time. CASH first starts a user refresh, then
     * shows an alert with the formatted balance, the location name or an empty string, and
     * daysFromNow of the parsed expiration. BONUS_CREDIT shows an alert with the credits added and
     * the same name and day count.
     */
    private suspend fun redeemPromo(promoCode: MutableStateFlow<String>) {
        AccountHandler.processFailure(AccountHandler.locationRepo.redeemPromoCode(promoCode.value)).doSuccess {
            when (it.promoType) {
                PromoType.CASH -> {
                    AccountHandler.refreshUser()
                    AccountHandler.sendAlert(
                        CustomAlert.Default(
                            CoreRes.strings.code_activated.desc(),
                            CoreRes.strings.promo_alert_cash_message.format(
                                AccountHandler.localeHandler.displayMoney(it.balance),
                                AccountHandler.location.value?.name ?: "",
                                it.promoExpiration.parseInstant().daysFromNow()
                            )
                        )
                    )
                }

                PromoType.BONUS_CREDIT -> AccountHandler.sendAlert(
                    CustomAlert.Default(
                        CoreRes.strings.code_activated.desc(),
                        CoreRes.strings.credits_added_message.format(
                            it.bonusCreditsAdded,
                            AccountHandler.location.value?.name ?: "",
                            it.promoExpiration.parseInstant().daysFromNow()
                        )
                    )
                )
            }
        }
    }



    /**
     * Screen state is reset before the base exit runs.
     */
    override fun onExit() {
        resetScreenState()
        super.onExit()
    }

    /* referral stuff */
    private val _pending: MutableStateFlow<List<Referral>> = MutableStateFlow(listOf())
    /**
     * Referral state, filled by loadReferralData on each visit to ReferFriend: pending and
     * successful lists, the value from getReferralAmountCents, the validity response, the QR code
     * from getReferralQRCodeBase64, and the share URL. Until a load succeeds, these hold empty
     * lists, 0, a default response or empty strings.
     */
    val pending = _pending.asStateFlow()

    private val _successful: MutableStateFlow<List<Referral>> = MutableStateFlow(listOf())
    val successful = _successful.asStateFlow()

    private val _referralAmount: MutableStateFlow<Int> = MutableStateFlow(0)
    val referralAmount = _referralAmount.asStateFlow()

    private val _isUserValid: MutableStateFlow<ReferralIsValidResponse> = MutableStateFlow(ReferralIsValidResponse())
    val isUserValid = _isUserValid.asStateFlow()

    private val _referralQRCode: MutableStateFlow<String> = MutableStateFlow("")
    val referralQRCode = _referralQRCode.asStateFlow()

    private val _referralUrl: MutableStateFlow<String> = MutableStateFlow("")
    val referralUrl = _referralUrl.asStateFlow()

    /**
     * Fixed tab order: New, Pending, Successful.
     */
    val tabs = listOf(ReferralTabs.New, ReferralTabs.Pending, ReferralTabs.Successful)

    /**
     * Runs in its own coroutine without a loader, in parallel with the four loads in
     * loadReferralDataConfirmed.
     */
    private fun loadReferrals() {
        scope.launch {
            loadReferralsConfirmed()
        }
    }

    /**
     * One response fills both lists. On failure, both keep their previous values.
     */
    private suspend fun loadReferralsConfirmed() {
        userRepo.getUserReferStatus().processFailure().doSuccess {
            _pending.value = it.pending
            _successful.value = it.successful
        }
    }

    private suspend fun loadIsValid() {
        processFailure(userRepo.referFriendsIsValid()).doSuccess {
            isValidSuccess(it)
        }
    }


    private suspend fun loadQRCode() {
        processFailure(userRepo.getReferralQRCodeBase64()).doSuccess {
            qrCodeSuccess(it)
        }
    }

    private suspend fun loadReferralAmount() {
        processFailure(userRepo.getReferralAmountCents()).doSuccess {
            referralAmountSuccess(it)
        }
    }

    private suspend fun loadReferralUrl() {
        processFailure(userRepo.getReferralUrl()).doSuccess {
            referralUrlSuccess(it)
        }
    }

    private fun isValidSuccess(response: ReferralIsValidResponse) {
        _isUserValid.value = response
    }

    private fun qrCodeSuccess(qrCode: String) {
        _referralQRCode.value = qrCode
    }

    private fun referralAmountSuccess(amount: Int) {
        _referralAmount.value = amount
    }

    private fun referralUrlSuccess(url: String) {
        _referralUrl.value = url
    }

    /**
     * Starts two independent coroutines. The referral lists load on their own, while validity, QR
     * code, amount and URL load under the small loader.
     */
    fun loadReferralData(){
        loadReferrals()
        launchWithLoading(LoadingStatus.Small) {
            loadReferralDataConfirmed()
        }
    }

    private suspend fun loadReferralDataConfirmed() {
        // Awaited in this order, and each loader writes its flow only on success.
        loadIsValid()
        loadQRCode()
        loadReferralAmount()
        loadReferralUrl()
    }

    fun updateTournamentId(id: Int){
        launchWithLoading {
            updateTournamentIdConfirmed(id)
        }
    }

    private suspend fun updateTournamentIdConfirmed(id: Int) {
        // The id is stored on the manager before the fetches, which then run one at a time.
        // Navigation waits for all four to return, whatever their results.
        AccountHandler.tournamentMgr.updateTournamentId(id)
        AccountHandler.tournamentMgr.getTournamentScores()
        AccountHandler.tournamentMgr.getTournamentStandings()
        AccountHandler.tournamentMgr.getTournamentWinnersStandings()
        AccountHandler.tournamentMgr.getTournamentPlayerDetails()

        AccountHandler.navigate(AccountScreen.TournamentDetails)
    }

}
