/*
 * Runs the add-funds flow for the checked-in location: the main button, an optional auto-reload
 * prompt, the payment calls and a receipt screen, while keeping the nav bar's balance subtitle
 * current. When a purchase is refused for lack of funds, checkFundsForPurchase can store it with
 * its callback; onShow then exposes it through purchase, and the receipt screen runs it after
 * payment succeeds. Payment goes through paymentRepo in two steps, initPayment and then
 * executePayment, and each failure becomes an alert. Location changes clear the stored purchase
 * and recompute the tab to return to.
 */
package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.CoreRes
import com.bradanix.core_kmm.barlink.data.CustomAlert
import com.bradanix.core_kmm.barlink.data.Device
import com.bradanix.core_kmm.barlink.data.InvalidPaymentCode
import com.bradanix.core_kmm.barlink.data.Location
import com.bradanix.core_kmm.barlink.data.PaymentResponse
import com.bradanix.core_kmm.barlink.data.Purchase
import com.bradanix.core_kmm.barlink.data.user.UserState
import com.bradanix.core_kmm.barlink.repository.LocationRepo
import com.bradanix.core_kmm.barlink.repository.PaymentRepo
import com.bradanix.core_kmm.barlink.repository.UserRepo
import com.bradanix.core_kmm.barlink.service.ServerResultCode
import com.bradanix.core_kmm.barlink.service.toAlert
import com.bradanix.core_kmm.barlink.util.AppConfig
import com.bradanix.core_kmm.barlink.util.BaseDropInHandler
import com.bradanix.core_kmm.barlink.util.ConfigManager
import com.bradanix.core_kmm.barlink.util.MAX_WALLET
import com.bradanix.core_kmm.barlink.util.onClickAccount
import com.bradanix.core_kmm.barlink.util.onClickMore
import com.bradanix.core_kmm.shared.service.BaseError
import com.bradanix.core_kmm.shared.storage.LinearBackoffHelper
import com.bradanix.core_kmm.shared.ui.ButtonStyles
import com.bradanix.core_kmm.shared.ui.DynamicButton
import com.bradanix.core_kmm.shared.ui.DynamicScreenData
import com.bradanix.core_kmm.shared.ui.NavBar
import com.bradanix.core_kmm.shared.util.BaseLocaleHandler
import com.bradanix.core_kmm.shared.util.asList
import com.bradanix.core_kmm.shared.util.emptyStringDesc
import com.bradanix.core_kmm.shared.util.isTrue
import com.bradanix.core_kmm.shared.util.orZero

import dev.icerock.moko.resources.StringResource
import dev.icerock.moko.resources.desc.StringDesc
import dev.icerock.moko.resources.desc.desc
import dev.icerock.moko.resources.desc.image.asImageDesc
import dev.icerock.moko.resources.format

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

object FundsHandler : MyNavigationScreenHandler<FundsScreen>(FundsScreen.AddFundsScreen) {

    private val localeHandler: BaseLocaleHandler by inject()
    private val paymentRepo: PaymentRepo by inject()
    private val userRepo: UserRepo by inject()
    private val locationRepo: LocationRepo by inject()

    /**
     * Decides how often the auto-reload prompt is shown; its factory gets the key and starting
     * value. validateAndAddFunds calls incrementAndCheck(2) only after the feature flag check
     * passes, so the counter does not advance while the flag is off.
     */
    private val showAutoReloadHelper: LinearBackoffHelper by inject { parametersOf("showAutoReload", 0) }

    /**
     * Holds the purchase waiting for funds; the UI never reads it directly.
     */
    private val _purchase: MutableStateFlow<Purchase?> = MutableStateFlow(null)
    /**
     * Snapshot of the waiting purchase for the UI, copied only in onShow, so a purchase stored
     * while the screen is hidden appears on its next show.
     */
    private val _displayPurchase: MutableStateFlow<Purchase?> = MutableStateFlow(null)
    val purchase: StateFlow<Purchase?> = _displayPurchase.asStateFlow()
    /**
     * Set together with the stored purchase, and only when the caller supplied a callback; cleared
     * after it runs so it runs at most once.
     */
    private var doPurchase: ((Purchase) -> Unit)? = null
    /**
     * Tab that the receipt's return button selects; checkFundsForPurchase replaces it based on the
     * purchase kind.
     */
    private var returnTab: Tab = getDefaultTab()

    fun initialize(dropInHandler: BaseDropInHandler) {
        paymentMgr.updateDropInHandler(dropInHandler)
    }

    /**
     * Only a payment device of type AC_GAME_DEVICE gives Arcade; no location, no device or any
     * other type gives Music.
     */
    private fun getDefaultTab(): Tab {
        return when (location.value?.paymentDevice?.deviceType) {
            Device.Type.AC_GAME_DEVICE -> Tab.Arcade
            else                       -> Tab.Music
        }
    }

    //region FUNDS
    private fun resetLocationData() {
        // Clears the stored purchase but not doPurchase; the receipt button only runs doPurchase
        // while a purchase is stored.
        _purchase.value = null
        returnTab = getDefaultTab()
    }

    /**
     * Built with this handler as its argument; paymentMethod below is its state flow, read by the
     * button and validation code.
     */
    val paymentMgr: PaymentManager = PaymentManager(this)
    val paymentMethod = paymentMgr.paymentMethod

    init {
        // Kotlin runs property initializers and init blocks in declaration order, so paymentMgr
        // and the other fields above exist before the base initialization runs.
        super.initialize()
    }

    /**
     * The property getter and the explicit getMainButton() function would both compile to a JVM
     * method named getMainButton, so the getter is renamed; each read builds a new button.
     */
    @get:JvmName("mainButtonValue")
    val mainButton: DynamicButton
        get() = getMainButton()

    fun getMainButton(): DynamicButton {
        return DynamicButton(
            title = CoreRes.strings.add_funds.desc().takeIf { paymentMgr.paymentSelected } ?: CoreRes.strings.select_payment_method.desc(),
            onClick = {
                with(paymentMgr) {
                    // With no payment method, the tap opens the picker instead of paying;
                    // otherwise the nonce is checked first and validateAndAddFunds runs only from
                    // its callback.
                    if (paymentMethod.value == null) {
                        showPaymentMethodUI()
                    } else {
                        validateNonce { validateAndAddFunds() }
                    }
                }
            }
        )
    }
    //endregion FUNDS

    //region AUTO_RELOAD
    private fun getAutoReloadConfirmationScreen() = FundsScreen.AutoReloadConfirmationScreen(
        DynamicScreenData(
            background = CoreRes.images.Coins.asImageDesc(),
            title = CoreRes.strings.auto_reload_confirmation_title.desc(),
            message = CoreRes.strings.auto_reload_confirmation_message.format(paymentMgr.autoReloadMinThreshold),
            buttons = listOf(
                DynamicButton(
                    title = CoreRes.strings.auto_reload_confirm_button.desc(),
                    onClick = {
                        sendAlert(
                            CustomAlert.Default(
                                title = CoreRes.strings.auto_reload_confirmation_dialog_title.desc(),
                                message = CoreRes.strings.auto_reload_confirmation_dialog_message.format(
                                    AppConfig.appCompanyShort,
                                    paymentMgr.selectedFundingLevel.displayPrice,
                                    paymentMgr.autoReloadMinThreshold
                                ),
                                positiveButton = DynamicButton(
                                    title = CoreRes.strings.auto_reload_confirmation_dialog_positive_button.desc(),
                                    onClick = {
                                        paymentMgr.toggleAutoReload(true) {
                                            // Runs from the callback given to
                                            // toggleAutoReload(true); this path shows the receipt
                                            // directly, while "no thanks" goes through addFunds.
                                            navigate(getReceiptScreen())
                                        }
                                    }
                                ),
                                negativeButton = DynamicButton(
                                    title = CoreRes.strings.auto_reload_confirmation_dialog_negative_button.desc(),
                                    style = ButtonStyles.Text
                                )
                            )
                        )
                    }
                ),
                DynamicButton(
                    title = CoreRes.strings.auto_reload_no_thanks_button.desc(),
                    style = ButtonStyles.Text,
                    onClick = { addFunds() }
                )
            )
        )
    )
    //endregion AUTO_RELOAD

    //region RECEIPT
    private fun exitReceiptScreen() {
        // Selects the tab before the reset, because resetLocationData overwrites returnTab with
        // the location default.
        CheckedInHandler.selectTab(returnTab)
        resetLocationData()
    }

    /**
     * The label follows returnTab: Arcade gets "return to game selection", every other tab gets
     * the music wording.
     */
    private fun getReturnButton(): DynamicButton {
        return DynamicButton(
            title = if (returnTab == Tab.Arcade) CoreRes.strings.return_to_game_selection.desc() else CoreRes.strings.return_to_music_selection.desc(),
            style = ButtonStyles.Default,
            onClick = { exitReceiptScreen() }
        )
    }

    /**
     * The first button runs the stored purchase and then leaves the receipt; with no stored
     * purchase, a tap does nothing. The second button is the return button in text style.
     */
    private fun receiptButtonList(title: StringResource) = listOf(
        DynamicButton(
            title = title.desc(),
            onClick = {
                _purchase.value?.let {
                    doPurchase?.invoke(it)
                    // Cleared before exitReceiptScreen, which also clears _purchase, so the same
                    // purchase cannot run twice.
                    doPurchase = null
                    exitReceiptScreen()
                }
            }),
        getReturnButton().copy(style = ButtonStyles.Text)
    )

    /**
     * Game devices show the added amount as money, and other devices show the credits of the
     * selected level. Both forms add the payment method name and the location name, using empty
     * text when either is missing.
     */
    private fun getReceiptMessage(): StringDesc {
        val location = location.value
        val name = location?.name
        return when (location?.paymentDevice?.deviceType) {
            Device.Type.AC_GAME_DEVICE -> CoreRes.strings.receipt_nojuke_message.format(
                localeHandler.displayMoney(paymentMgr.selectedFundingLevel.amount),
                paymentMgr.paymentMethod.value?.name.orEmpty(),
                name.orEmpty()
            )
            else                       -> CoreRes.strings.receipt_message.format(
                paymentMgr.selectedFundingLevel.credits,
                paymentMgr.paymentMethod.value?.name.orEmpty(),
                name.orEmpty()
            )
        }
    }

    /**
     * The main button label follows the stored purchase type: song, priority song, video, priority
     * video or game. The free-play variants share the label of their normal type. With no stored
     * purchase, only the return button is shown.
     */
    private fun getReceiptScreen(): FundsScreen.ReceiptScreen =
        FundsScreen.ReceiptScreen(
            DynamicScreenData(
                title = CoreRes.strings.transaction_successful.desc(),
                message = getReceiptMessage(),
                buttons = when (_purchase.value?.type) {
                    Purchase.Type.NORMAL,
                    Purchase.Type.FREE_PLAY       -> receiptButtonList(CoreRes.strings.play_song)
                    Purchase.Type.PRIORITY        -> receiptButtonList(CoreRes.strings.play_priority_song)
                    Purchase.Type.VIDEO,
                    Purchase.Type.VIDEO_FREE_PLAY -> receiptButtonList(CoreRes.strings.play_video)
                    Purchase.Type.VIDEO_PRIORITY  -> receiptButtonList(CoreRes.strings.play_priority_video)
                    Purchase.Type.AC_GAME         -> receiptButtonList(CoreRes.strings.play_now)
                    null                          -> getReturnButton().asList()
                }
            )
        )
    //endregion RECEIPT

    private fun validateAndAddFunds() {
        // Checked again here because this method is also reached through the nonce callback.
        if (paymentMethod.value == null) {
            paymentMgr.showMissingPaymentMethodError()
            return
        }

        // only continue once the user is validated.
        if (verifyUserValidation()) {
            // The limit check is strict, so a total equal to MAX_WALLET is allowed. For example, a
            // balance of 4,500 plus a selected amount of 1,000 is compared as 5,500; only a sum
            // above the limit shows the error with the limit formatted as money.
            if ((paymentMgr.currWallet.balance + paymentMgr.selectedFundingLevel.amount) > MAX_WALLET) {
                sendAlert(
                    CustomAlert.Default(
                        title = CoreRes.strings.error.desc(),
                        message = CoreRes.strings.errorAddFundsLimitMessage.format(
                            localeHandler.displayMoney(
                                MAX_WALLET
                            )
                        )
                    ))
            } else if (ConfigManager.featureFlags.value.autoReloadPrompt && showAutoReloadHelper.incrementAndCheck(2) && paymentMgr.autoReloadData.value?.enabled.isTrue.not()) {
                // The prompt appears only if the feature flag is on, the backoff helper allows it
                // and auto-reload is not already enabled; otherwise funds are added directly.
                navigate(getAutoReloadConfirmationScreen())
            } else {
                addFunds()
            }
        }
    }

    private fun addFunds() {
        // Stops silently without a checked-in location or a music device on it, since that device
        // supplies the currency and credit conversion.
        val location = CheckedInHandler.requireLocation() ?: return
        val wallet = location.musicDevice ?: return
        // Read before paying, for the pricing-changed message; 0 when there is no user.
        val pennies = user.value?.getBalance(wallet.currency) ?: 0

        val paymentMethod = paymentMgr.paymentMethod.value
        if (paymentMethod == null) {
            paymentMgr.showMissingPaymentMethodError()
            return
        }

        // initPayment returns a client token, and only on success is executePayment called with it
        // as the transaction id, plus the nonce, postal code, amount and payment type.
        launchWithLoading {
            paymentRepo.initPayment(paymentMgr.selectedFundingLevel, paymentMethod.type)
                .onFailureWith { failure ->
                    when (failure.error) {
                        // Pricing changed on the server: the pricing data is reloaded in its own
                        // coroutine, and the alert shows the current balance as money and as
                        // credits.
                        BaseError.ResultError(ServerResultCode.INVALID_PRICING.id) -> {
                            scope.launch { paymentMgr.loadData(force = true) }
                            sendAlert(
                                CustomAlert.Default(
                                    title = CoreRes.strings.error.desc(),
                                    message = CoreRes.strings.dialogPricingChangedMessageWithBalance.format(
                                        localeHandler.displayMoney(pennies, wallet.currency),
                                        wallet.convertPenniesToCredits(pennies)
                                    )
                                )
                            )
                        }
                        else -> {
                            // Any other init error is turned into an alert through its own
                            // mapping.
                            sendAlert(failure.error.toAlert())
                        }
                    }
                }
                .doSuccess { clientToken ->
                    paymentRepo.executePayment(
                        transactionId = clientToken,
                        nonce = paymentMethod.nonce,
                        postalCode = paymentMethod.postalCode,
                        amount = paymentMgr.selectedFundingLevel.amount,
                        paymentType = paymentMethod.type.displayName
                    ).processFailure()
                        .doSuccess { response ->
                            when (response) {
                                is PaymentResponse.Failure -> {
                                    // The call itself can succeed while the payment is declined. A
                                    // 3DS failure gets an alert whose OK button reopens the
                                    // payment method picker; other reasons map the result id to an
                                    // alert.
                                    sendAlert(
                                        when (response.reasonCode) {
                                            InvalidPaymentCode.ThreeDSFailure -> CustomAlert.Default(
                                                title = CoreRes.strings.error.desc(),
                                                message = CoreRes.strings.errorMessageCardFailAuth3DS.desc(),
                                                positiveButton = DynamicButton(
                                                    title = CoreRes.strings.ok.desc(),
                                                    onClick = { with(paymentMgr) { showPaymentMethodUI() } }
                                                )
                                            )
                                            else                              -> ServerResultCode.getFromId(response.result)
                                                .toAlert()
                                        }
                                    )
                                }
                                is PaymentResponse.Success -> navigate(getReceiptScreen())
                            }
                        }
                }
        }
    }

    /**
     * Returns null when funds are enough or no location is checked in; otherwise returns an alert
     * and leaves it to the caller to show it.
     */
    fun checkFundsForPurchase(purchase: Purchase, doPurchase: ((Purchase) -> Unit)?): CustomAlert? {
        val location = CheckedInHandler.requireLocation() ?: return null
        var alert: CustomAlert? = null

        // Bonus balance counts only when the purchase allows it. For example, a balance of 300
        // plus a bonus of 100 covers a price of 350; without bonus, 300 < 350 and the alert is
        // built.
        if (paymentMgr.currWallet.balance + (if (purchase.canUseBonus) location.bonusBalance.orZero() else 0) < purchase.price) {
            alert =
                CustomAlert.Default(
                    title = CoreRes.strings.please_add_funds.desc(),
                    message = CoreRes.strings.selection_exceeds_funds.desc(),
                    positiveButton = DynamicButton(
                        title = CoreRes.strings.btn_continue.desc(),
                        onClick = {
                            if (doPurchase != null) {
                                // The purchase is stored only with a callback, but returnTab is
                                // always set from the purchase kind before switching to the Funds
                                // tab.
                                _purchase.value = purchase
                                this.doPurchase = doPurchase
                            }
                            returnTab = when (purchase) {
                                is Purchase.Game -> Tab.Arcade
                                is Purchase.Music -> Tab.Music
                            }
                            CheckedInHandler.selectTab(Tab.Funds)
                        }
                    ),
                    negativeButton = DynamicButton(
                        title = CoreRes.strings.notNow.desc(),
                        style = ButtonStyles.Text
                    )
                )
        }

        return alert
    }

    override fun onShow() {
        super.onShow()
        // Publishes the stored purchase to the UI. Payment data is then loaded, and the nav bar is
        // refreshed only after that load finishes.
        _displayPurchase.value = _purchase.value
        scope.launch {
            paymentMgr.loadData()
            updateNavbar()
        }
    }

    /**
     * Subtitle choice: with no music device there are no credits, so only money is shown. A zero
     * bonus shows credits and money, and otherwise credits, bonus and money. The takeIf receiver
     * is AddFundsScreen, so only the other screens get a back action. The receipt screen gets its
     * own "new balance" bar.
     */
    override fun updateNavbar(screen: FundsScreen) {
        val location = location.value
        val credits =
            location?.musicDevice?.convertPenniesToCredits(paymentMgr.currWallet.balance)
        val bonus = location?.bonusCredits.orZero()
        with(FundsScreen.AddFundsScreen) {
            val balanceMoney = localeHandler.displayMoney(paymentMgr.currWallet.balance, paymentMgr.currency.value, shortForm = true).desc()
            val nav = NavBar(
                title = location?.name?.desc() ?: emptyStringDesc,
                subtitle = when {
                    credits == null -> balanceMoney
                    bonus == 0 -> CoreRes.strings.credits_balance_amount.format(credits, localeHandler.displayMoney(paymentMgr.currWallet.balance, paymentMgr.currency.value, shortForm = true))
                    else -> CoreRes.strings.credits_bonus_balance.format(credits, bonus, localeHandler.displayMoney(paymentMgr.currWallet.balance, paymentMgr.currency.value, shortForm = true))
                },
                onBack = takeIf { screen !is FundsScreen.AddFundsScreen }?.let { this@FundsHandler::onBackClick },
                onMore = onClickMore,
                onUser = onClickAccount
            )
            when(screen) {
                FundsScreen.AddFundsScreen -> _navBar.value = nav
                is FundsScreen.AutoReloadConfirmationScreen -> _navBar.value = nav
                is FundsScreen.ReceiptScreen -> _navBar.value = NavBar(title = CoreRes.strings.new_balance.desc(), subtitle = balanceMoney)
            }
        }
    }

    override fun onUserStateChanged(state: UserState) {
        super.onUserStateChanged(state)
        // Forwards the user change so the payment manager can update its own state.
        paymentMgr.onUserStateChanged(state)
    }

    override fun onCheckInStatusChanged(newLocation: Location?) {
        super.onCheckInStatusChanged(newLocation)
        // A check-in change resets the navigation state and drops any stored purchase tied to the
        // old location.
        resetScreenState()
        resetLocationData()
    }

}
