package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.CoreRes
import com.bradanix.core_kmm.SharedRes
import com.bradanix.core_kmm.barlink.data.BiometricStatus
import com.bradanix.core_kmm.barlink.data.CustomAlert
import com.bradanix.core_kmm.barlink.data.TournamentPlayerDetails
import com.bradanix.core_kmm.barlink.data.Transaction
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
import com.bradanix.core_kmm.shared.util.getTAG
import com.bradanix.core_kmm.shared.util.isTrue
import com.bradanix.core_kmm.shared.util.logger
import com.bradanix.core_kmm.shared.util.MyMutableSharedFlow
import com.bradanix.core_kmm.shared.util.replaceFirst
import com.bradanix.core_kmm.shared.util.toDesc
import com.bradanix.core_kmm.shared.util.vSafe

import dev.icerock.moko.resources.desc.color.asColorDesc
import dev.icerock.moko.resources.desc.desc
import dev.icerock.moko.resources.format

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

@Suppress("MemberVisibilityCanBePrivate")
object AccountHandler : ModuleHandler<AccountScreen, NavAction.Account>(initialScreen = AccountScreen.Main), KoinComponent {
    private val userRepo: UserRepo by inject()
    private val loginRepo: LoginRepo by inject()
    private val locationRepo: LocationRepo by inject()
    private val musicRepo: MusicRepo by inject()
    private val localeHandler: BaseLocaleHandler by inject()

    /**
     * The per-handler instance, while the shared history flow is read from TournamentManager
     * itself.
     */
    val tournamentMgr = TournamentManager()
    private val _tournamentSummaryList = MutableStateFlow<List<TournamentPlayerDetails>>(listOf())
    val tournamentSummaryList = _tournamentSummaryList.asStateFlow()

    private val _personalList: MutableStateFlow<List<DynamicButton>> = MutableStateFlow(listOf())
    val personalList = _personalList.asStateFlow()

    private val prefs = userRepo.notificationPrefs
    private val validationRules = loginRepo.validationRules

    /**
     * Receives this handler during object init. Its drop-in handler is supplied later through
     * initialize(dropInHandler).
     */
    private val paymentMgr = PaymentManager(this)

    private val _onBioStatusChanged = MyMutableSharedFlow<String?>()
    val onBioStatusChanged = _onBioStatusChanged.asSharedFlow()

    /**
     * Each wallet is formatted as a balance and joined with " and ". Two wallets give "<first> and
     * <second>". A missing user or wallet list gives "", and an empty list also gives "".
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

    private fun manageAccount(isBioChecked : MutableStateFlow<Boolean>): AccountScreen.ManageAccount {
        val actions = listOf(DynamicButton(CoreRes.strings.account_profile.desc(), style = ButtonStyles.Custom) {
            navigate(AccountScreen.UserProfile)
        }, DynamicButton(CoreRes.strings.accountPassword.desc(), style = ButtonStyles.Custom) {
                navigate(AccountScreen.Password)
        })
        val deleteAcct = DynamicButton(CoreRes.strings.account_delete.desc(), icon=CoreRes.images.ic_trashcan.toDesc(), textColor = CoreRes.colors.amiRed.asColorDesc(), style = ButtonStyles.Text, onClick = {deleteAccount()} )
        // The toggle flow is owned by the screen built here, and both branches below write to it.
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
                            setBiometricPasswordAsync(it, isBioChecked)
                        }
                    }
                ))
            } else {
                loginRepo.setBiometricStatus(BiometricStatus.Disabled)
                isBioChecked.value = false
                // A null emission signals that biometrics were turned off.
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

        // Called once biometric setup succeeds. It sets the toggle and the stored status together.
        return AccountScreen.ManageAccount(
            actions,
            deleteAcct,
            bio,
            onBioStatusChanged = {
                isBioChecked.value = true
                loginRepo.setBiometricStatus(BiometricStatus.Enabled)
            }
        )
    }

    private fun deleteAccount() {
        // Returns early when verifyUserValidation() is false, so no warning is shown.
        if (!verifyUserValidation()) return
        sendAlert(CustomAlert.Default(CoreRes.strings.deleteAccountWarningTitle.desc(),
            CoreRes.strings.deleteAccountWarningMessage.format(AppConfig.defaultCurrency.symbol),
            DynamicButton(CoreRes.strings.btn_continue.desc()) {scope.launch {
                deleteAccountConfirmed()
            }},
            DynamicButton(CoreRes.strings.exitNow.desc(), style = ButtonStyles.Text)))
    }

    /**
     * Built once when the object initializes, so the help label keeps the app version read at that
     * time.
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

    init {
        // The base setup runs before the personal list is built. The list starts without the
        // tournament entry, and the collector below runs for the life of scope and may rebuild it.
        super.initialize()
        generatePersonalList()
        scope.launch {
            TournamentManager.showTournamentHistory.collectLatest { tournaments ->
                collectTournamentHistory(tournaments)
            }
        }
    }

    override fun onShow() {
        super.onShow()
        // History is fetched only while it has never been loaded (null). Later shows rely on the
        // collector started in init.
        if (TournamentManager.showTournamentHistory.value == null) {
            scope.launch {
                refreshTournamentHistory()
            }
        }
    }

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
            // Both null and false leave the tournament entry out.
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
     * This separate overload only passes the drop-in handler to the payment manager. Base setup
     * already ran in init.
     */
    fun initialize(dropInHandler: BaseDropInHandler) {
        paymentMgr.updateDropInHandler(dropInHandler)
    }

    override fun updateNavbar(screen: AccountScreen){
        super.updateNavbar(screen)
        // This `when` is used as a value, so it must cover every AccountScreen. A new screen fails
        // to compile until it gets a bar here. It runs after the base update, so this bar replaces
        // the base one.
        _navBar.value = when(screen) {
            is AccountScreen.ManageAccount -> NavBar(CoreRes.strings.manage_account.desc(), leftAction = { onManageAccountBack() })
            is AccountScreen.AutoReload -> NavBar(
                CoreRes.strings.autoreloadtitle.desc(),
                localeHandler.displayMoney(paymentMgr.currWallet.balance, paymentMgr.currency.value, isBalance = true).desc(),
                leftAction = { onAutoReloadBack() })
            AccountScreen.Help -> NavBar(CoreRes.strings.help.format(BaseAppConfig.appCompanyShort), leftAction = { onHelpBack() })
            AccountScreen.Main -> NavBar(CoreRes.strings.my_account.desc(), leftAction = { onMainBack() })
            AccountScreen.PrivacyPolicy -> NavBar(CoreRes.strings.privacy.desc(), leftAction = { onPrivacyBack() })
            is AccountScreen.RedeemPromo -> NavBar(CoreRes.strings.redeem_promo.desc(), leftAction = { onRedeemPromoBack() })
            AccountScreen.ReferFriend -> NavBar(CoreRes.strings.refer.desc(), leftAction = { onReferFriendBack() })
            AccountScreen.Terms -> NavBar(CoreRes.strings.terms.desc(), leftAction = {onTermsBack() })
            is AccountScreen.Transactions -> NavBar(CoreRes.strings.transaction_history.desc(), leftAction = { onTransactionsBack() })
            AccountScreen.Password -> NavBar(CoreRes.strings.accountPassword.desc(), leftAction = { onPasswordBack() })
            AccountScreen.UserProfile -> NavBar(CoreRes.strings.account_profile.desc(), leftAction = { onUserProfileBack() })
            is AccountScreen.Settings -> NavBar(CoreRes.strings.settings.desc(), leftAction = { onSettingsBack() })
            AccountScreen.TournamentDetails,
            AccountScreen.TournamentHistory,-> NavBar(CoreRes.strings.tournament_history.desc(), leftAction = { onTournamentBack() })
        }
    }

    override fun onScreenChanged(state: AccountScreen) {
        super.onScreenChanged(state)
        when(state) {
            is AccountScreen.AutoReload -> scope.launch {
                loadAutoReload(state)
            }
            // Each entry to the refer screen records a VIEW action and reloads all referral data.
            AccountScreen.ReferFriend -> {
                userRepo.onReferralAction(
                    ReferralAction.VIEW)
                loadReferralData()
            }
            else -> {}
        }
    }


    private fun logOut() {
        scope.launch {
            logOutConfirmed()
        }
    }

    fun refreshUser() {
        scope.launch {
            refreshUserConfirmed()
        }
    }

    internal fun updateSongPurchaseConfirmation(enabled : Boolean) {
        scope.launch {
            updateSongPurchaseConfirmationConfirmed(enabled)
        }
    }

    fun updateUserPassword(current: String, new : String) {
        // A rule failure shows its alert and stops. Otherwise the change runs only after the user
        // taps Continue.
        validationRules.value.password.validate(
            current,
            CoreRes.strings.accountPassword.desc()
        )?.let {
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
     * Email is checked first, and username only if the email passes, so at most one alert shows.
     * The password prompt appears only when both pass.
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

    override fun navigateAction(action: NavAction.Account) {
        dSafe {
            logger.debug {
                "${getTAG()} navigateAction navAction: $action"
            }
        }
        // Every account action needs an authenticated user. A null user counts as not
        // authenticated and is sent to the login-required flow.
        if (user.value?.hasAuth == true) {
            when (action) {
                NavAction.GoToAccount -> navigate(AccountScreen.Main)
                // A new flow is built from the stored biometric status on each visit, so the
                // toggle always reflects what loginRepo holds at that moment.
                NavAction.GoToManageAccount -> navigate(
                    manageAccount(
                        MutableStateFlow(
                            loginRepo.getBiometricStatus() == BiometricStatus.Enabled
                        )
                    )
                )

                NavAction.GoToAutoReload -> navigate(
                    AccountScreen.AutoReload(
                        paymentMgr,
                        location.value?.hasJukebox.isTrue
                    )
                )
                NavAction.GoToHelp -> navigate(AccountScreen.Help)
                NavAction.GoToNotification -> {
                    // Snapshot of the preferences taken when Settings opens. Every toggle below
                    // rewrites this shared copy, so each save sends the full set including earlier
                    // toggles from this visit. The toggles start from this snapshot, not from
                    // later changes to prefs.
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
                                            scope.launch {
                                                savePurchaseConfirmation(
                                                    pref = ref,
                                                    purchase = it
                                                )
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
                                                scope.launch {
                                                    savePref(
                                                        pref = ref,
                                                        toggle = it
                                                    )
                                                }
                                            } ))
                                }
                            }
                        )
                    )
                }
                NavAction.GoToPrivacyPolicy -> navigate(AccountScreen.PrivacyPolicy)
                NavAction.GoToPromoCode -> {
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
                                    // The screen state is reset and the module exited before
                                    // leaving, so returning starts clean.
                                    onExit()
                                    CoreNavigator.navigate(NavAction.GoToLocationSearch)
                                }
                            }
                        ))
                    {
                        onExit()
                        CoreNavigator.navigate(NavAction.GoToLocationSearch)
                    })
                }
                NavAction.GoToReferFriend -> navigate(AccountScreen.ReferFriend)
                NavAction.GoToTermsOfService -> navigate(AccountScreen.Terms)
                NavAction.GoToTransactions -> {
                    // The holder starts empty. Rows arrive only through onRefresh, which loads
                    // with this same id.
                    val id = CoreRes.strings.player_id.format(user.value?.playerId.toString())
                    // Captured once at navigation. Purchases selected later use this value, not
                    // the device's state at tap time.
                    val isMusicPlaying = location.value?.musicDevice?.isPaused?.not().isTrue
                    navigate(AccountScreen.Transactions(
                        ItemManager(
                            ItemHolder(id, listOf()),
                            onItemSelected = {
                                when (it) {
                                    is Transaction.Purchase -> {scope.launch {
                                        purchaseTransaction(it, isMusicPlaying)
                                    }}

                                    else -> { }
                                }
                            },
                            onRefresh = { loadTransactionsAsync(id) }
                        )
                    ) )
                }
                NavAction.GoToTournamentHistory -> {
                    scope.launch { openTournamentHistory() }
                }
                NavAction.GoToTournamentDetails -> {
                    navigate(AccountScreen.TournamentDetails)
                }
            }
        } else CoreNavigator.navigate(NavAction.GoToLoginRequired)
    }



    override fun onExit() {
        // Screen state is cleared before the base exit runs.
        resetScreenState()
        super.onExit()
    }

    /* referral stuff */
    private val _pending: MutableStateFlow<List<Referral>> = MutableStateFlow(listOf())
    val pending = _pending.asStateFlow()

    private val _successful: MutableStateFlow<List<Referral>> = MutableStateFlow(listOf())
    val successful = _successful.asStateFlow()

    /**
     * Held in cents. 500 stands for 5.00 of the currency unit.
     */
    private val _referralAmount: MutableStateFlow<Int> = MutableStateFlow(0)
    val referralAmount = _referralAmount.asStateFlow()

    private val _isUserValid: MutableStateFlow<ReferralIsValidResponse> = MutableStateFlow(ReferralIsValidResponse())
    val isUserValid = _isUserValid.asStateFlow()

    private val _referralQRCode: MutableStateFlow<String> = MutableStateFlow("")
    val referralQRCode = _referralQRCode.asStateFlow()

    private val _referralUrl: MutableStateFlow<String> = MutableStateFlow("")
    val referralUrl = _referralUrl.asStateFlow()

    /**
     * Order here sets the tab order: New, Pending, Successful.
     */
    val tabs = listOf(ReferralTabs.New, ReferralTabs.Pending, ReferralTabs.Successful)

    private fun loadReferrals() {
        scope.launch {
            loadReferralsConfirmed()
        }
    }

    /**
     * Failures are handled inside processFailure. Only a success updates state.
     */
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

    fun loadReferralData(){
        // Referral lists load in their own launch, outside the small loading indicator used for
        // the rest.
        loadReferrals()
        launchWithLoading(LoadingStatus.Small) {
            loadReferralDataConfirmed()
        }
    }

    fun updateTournamentId(id: Int){
        launchWithLoading {
            updateTournamentIdConfirmed(id)
        }
    }

}
