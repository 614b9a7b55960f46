/*
 * Drives a bottom sheet for one or several music plays: it builds the action buttons (artist,
 * favorite, playlist) and the priced play buttons, publishes them through state flows, and runs
 * the purchase. The init block loads jukebox details, then builds either the multi-select sheet or
 * the single-play sheet. A single-play button goes through doPurchase, which checks funds, records
 * lastPurchase and may ask for confirmation. purchase then streams results from the repository,
 * updates a progress alert, and on completion shows a bonus or review alert, or routes the failure
 * through onPurchaseEndFailed. Retry alerts reuse the shared lastPurchase, and onClose runs before
 * purchases and navigation.
 */
package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.CoreRes
import com.bradanix.core_kmm.barlink.data.CustomAlert
import com.bradanix.core_kmm.barlink.data.InvalidPurchaseCode
import com.bradanix.core_kmm.barlink.data.Purchase
import com.bradanix.core_kmm.barlink.data.PurchaseResponse
import com.bradanix.core_kmm.barlink.data.PurchaseTracker
import com.bradanix.core_kmm.barlink.data.music.MusicPlay
import com.bradanix.core_kmm.barlink.data.music.SelectionCode
import com.bradanix.core_kmm.barlink.data.music.Song
import com.bradanix.core_kmm.barlink.data.music.Video
import com.bradanix.core_kmm.barlink.repository.LocationRepo
import com.bradanix.core_kmm.barlink.repository.PurchaseRepo
import com.bradanix.core_kmm.barlink.repository.UserMusicRepo
import com.bradanix.core_kmm.barlink.repository.UserRepo
import com.bradanix.core_kmm.barlink.service.ServerResultCode
import com.bradanix.core_kmm.barlink.util.AppConfig
import com.bradanix.core_kmm.barlink.util.CoreNavigator
import com.bradanix.core_kmm.barlink.util.NavAction
import com.bradanix.core_kmm.shared.service.BaseError
import com.bradanix.core_kmm.shared.ui.ButtonStyles
import com.bradanix.core_kmm.shared.ui.DynamicButton
import com.bradanix.core_kmm.shared.ui.LoadingStatus
import com.bradanix.core_kmm.shared.util.BaseFailure
import com.bradanix.core_kmm.shared.util.BaseLocaleHandler
import com.bradanix.core_kmm.shared.util.Completed
import com.bradanix.core_kmm.shared.util.ScopeHolder
import com.bradanix.core_kmm.shared.util.isTrue
import com.bradanix.core_kmm.shared.util.orZero
import com.bradanix.core_kmm.shared.util.toDesc
import com.bradanix.core_kmm.shared.util.MyMutableSharedFlow

import dev.icerock.moko.resources.desc.StringDesc
import dev.icerock.moko.resources.desc.color.asColorDesc
import dev.icerock.moko.resources.desc.desc
import dev.icerock.moko.resources.format

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * In single mode only the first element of plays is shown; in multi-select mode every play is
 * bought together. code goes into every Purchase.Music and every favorite or playlist call.
 * maxCredits caps only the multi-select priority option.
 */
class PurchaseHandler(
    val plays: List<MusicPlay>,
    var code: SelectionCode,
    var showArtist: Boolean,
    val maxCredits: Int,
    val showPurchase: Boolean,
    val isMultiSelect: Boolean,
    var onClose: () -> Unit,
) : ScopeHolder(),
    KoinComponent {

    /**
     * Koin resolves these dependencies lazily, on first access.
     */
    private val localeHandler: BaseLocaleHandler by inject()
    private val purchaseRepo: PurchaseRepo by inject()
    private val userMusicRepo: UserMusicRepo by inject()
    private val locationRepo: LocationRepo by inject()
    private val userRepo: UserRepo by inject()

    /**
     * MusicHandler is used both through this alias and by name; both refer to the same object.
     */
    private val handler = MusicHandler

    /**
     * The favorite entry sits at favoriteIndex and is swapped in place by updateFavoriteButton.
     */
    private val _actionBtns = MutableStateFlow<List<DynamicButton>>(emptyList())
    val actionBtns = _actionBtns.asStateFlow()

    /**
     * Stays empty when purchase is hidden, the play is blocked, or no checked-in device is found.
     */
    private val _playBtns = MutableStateFlow<List<DynamicButton>>(emptyList())
    val playBtns = _playBtns.asStateFlow()

    private val _selectPlaylist = MyMutableSharedFlow<SelectPlaylistData>()
    val selectPlaylist = _selectPlaylist.asSharedFlow()

    /**
     * Set when the play is blocked or the multi-select priority total exceeds maxCredits; once
     * set, it replaces the dynamic-pricing subtitle.
     */
    private var message: StringDesc? = null
    val subtitle: StringDesc?
        get() {
            // With no message, the subtitle is the dynamic-pricing note only when the current
            // device reports dynamicPricingOn; otherwise it is null.
            if (message == null) {
                val msg = CoreRes.strings.bottomSheetDynamicPricing.desc()
                return msg.takeIf { locationRepo.location.value?.musicDevice?.dynamicPricingOn.isTrue() }
            }
            return message
        }

    // The favorite button sits after the artist button when that one is shown.
    private val favoriteIndex = if (showArtist) 1 else 0

    /**
     * Requires _actionBtns to be built by createActionButtons first, since removeAt fails on a
     * list too short for favoriteIndex.
     */
    private fun updateFavoriteButton(
        song: MusicPlay,
        isFavorite: Boolean,
        code: SelectionCode,
    ) {
        // A fresh list is assigned so the StateFlow sees a new value and emits it.
        val new = _actionBtns.value.toMutableList()
        new.removeAt(favoriteIndex)
        new.add(
            favoriteIndex,
            getFavoriteButton(song, isFavorite, code),
        )
        _actionBtns.value = new
    }

    /**
     * Loading is shown while jukebox details load, because showMultiBottomSheet reads the
     * location's device right after. In single mode an empty plays list shows no sheet content.
     */
    init {
        scope.launch {
            handler.updateIsLoading(LoadingStatus.Small)
            locationRepo.loadJukeboxDetails()
            if (isMultiSelect) {
                showMultiBottomSheet()
            } else {
                plays.firstOrNull()?.let {
                    showBottomSheet(it, showPurchase)
                }
            }
            handler.updateIsLoading(LoadingStatus.None)
        }
    }

    /**
     * Closes the sheet first, then asks FundsHandler to check funds. A non-null alert means the
     * purchase stops and the alert is shown. The lambda re-enters doPurchase with the same
     * purchaseId when that flow later continues.
     */
    private fun doPurchase(
        lastPurchase: Purchase.Music,
        purchaseId: String? = null,
    ) {
        onClose()
        FundsHandler.checkFundsForPurchase(lastPurchase) {
            doPurchase(it as Purchase.Music, purchaseId)
        }?.let {
            handler.sendAlert(it)
        } ?: run {
            // Stored before any purchase attempt so showRetryAlert can resend it after a failure.
            this.lastPurchase = lastPurchase
            // Skips confirmation on freeplay devices or when the preference is explicitly false; a
            // null preference object compares unequal to false, so the confirmation alert is
            // shown.
            if (lastPurchase.device.isFreeplay() || userRepo.notificationPrefs.value?.songPurchaseConfirmation == false) {
                purchase(listOf(lastPurchase), purchaseId)
            } else {
                handler.sendAlert(
                    CustomAlert.SongConfirmation(
                        lastPurchase.play,
                        lastPurchase.costDisplay,
                    ) {
                        purchase(listOf(lastPurchase), purchaseId)
                    },
                )
            }
        }
    }

    /**
     * Shared by single purchases (a list of one) and multi-select (one entry per play); onClose
     * runs again here, even when doPurchase already called it.
     */
    private fun purchase(
        purchases: List<Purchase.Music>,
        purchaseId: String? = null,
    ) {
        handler.updateIsLoading(LoadingStatus.Small)
        onClose()
        scope.launch {
            // Starts as a failure so that a flow finishing without any emission is handled by the
            // failure branch in onCompletion.
            var result: Completed<PurchaseTracker> = BaseFailure(BaseError.InvalidRequest)
            var i = 1
            // Progress text reads "i of size"; the loading alert that shows it is only sent for
            // more than one purchase.
            val state = MutableStateFlow(CoreRes.strings.multiselect_songs.format(i, purchases.size))
            if (purchases.size > 1) {
                handler.sendAlert(
                    CustomAlert.Loading(
                        CoreRes.strings.multiselect_queueing.desc(),
                        state,
                    ),
                )
            }
            purchaseRepo
                .purchase(purchases, purchaseId)
                .onCompletion {
                    result
                        .onFailureWith {
                            handler.updateIsLoading(LoadingStatus.None)
                            // The failure's error is cast to PurchaseResponse.Failure to read
                            // result, retryId and validationCode.
                            onPurchaseEndFailed(it.error as PurchaseResponse.Failure)
                            if (isMultiSelect) {
                                MusicHandler.onBackClick()
                            }
                        }.doSuccess { song ->
                            purchases.firstOrNull()?.also {
                                handler.updateIsLoading(LoadingStatus.None)
                                handler.sendAlert(
                                    CustomAlert.Bonus(song, it.device, it.type) {
                                        if (purchaseRepo.timeForReview()) {
                                            handler.sendAlert(
                                                CustomAlert.Review(
                                                    CoreRes.strings.rateTitle.format(AppConfig.appCompanyShort),
                                                    CoreRes.strings.rateMessage.format(AppConfig.appName),
                                                ) { purchaseRepo.setNever() },
                                            )
                                        }
                                    },
                                )
                            }
                            // In multi-select mode both outcomes navigate back through
                            // MusicHandler.onBackClick.
                            if (isMultiSelect) {
                                MusicHandler.onBackClick()
                            }
                        }
                }.collectLatest {
                    result = it
                    it.doSuccess {
                        state.value = CoreRes.strings.multiselect_songs.format(i++, purchases.size)
                    }
                }
        }
    }

    /**
     * Action buttons are built as not-favorite at once, then favorite status loads asynchronously
     * and the button is swapped only when the play is already a favorite.
     */
    private fun showBottomSheet(
        play: MusicPlay,
        showPurchase: Boolean,
    ) {
        _actionBtns.value = createActionButtons(play, false, showArtist)
        scope.launch {
            userMusicRepo.checkFavoriteStatus(play.songId).doSuccess {
                if (it) {
                    updateFavoriteButton(play, it, code)
                }
            }
        }

        // Play buttons need a checked-in device; without one, requireLocation yields nothing and
        // _playBtns keeps its previous value.
        CheckedInHandler.requireLocation()?.musicDevice?.also { device ->
            fun purchaseOf(type: Purchase.Type) =
                Purchase.Music(
                    play = play,
                    device = device,
                    type = type,
                    code = code,
                )
            // The return inside the inline also leaves showBottomSheet entirely, so no play
            // buttons are published; a blocked play also sets the unavailable message.
            if (!showPurchase || play.blocked) {
                if (play.blocked) {
                    this.message = CoreRes.strings.bottomSheetUnavailable.desc()
                }
                return
            }

            val buttons = mutableListOf<DynamicButton>()

            // Video buttons need both a video-capable device and a videoId; the priority variant
            // appears first and only on non-freeplay devices with priority enabled.
            if (device.canPlayVideo && play.videoId != null) {
                if (!device.isFreeplay() && device.priority) {
                    val purchase = purchaseOf(Purchase.Type.VIDEO_PRIORITY)
                    buttons.add(
                        DynamicButton(
                            text = CoreRes.strings.play_priority_video.desc(),
                            cost = purchase.costDisplay,
                            onClick = { doPurchase(purchase) },
                        ),
                    )
                }
                val purchase = purchaseOf(Purchase.Type.VIDEO)
                buttons.add(
                    DynamicButton(
                        text = CoreRes.strings.play_video.desc(),
                        cost = purchase.costDisplay,
                        onClick = { doPurchase(purchase) },
                    ),
                )
            }

            // Songs add priority and normal song buttons after any video ones. For example, a Song
            // with a videoId on a paid priority device gets four buttons: priority video, video,
            // priority song, song. A Video gets only the video buttons above.
            when (play) {
                is Song -> {
                    if (!device.isFreeplay() && device.priority) {
                        val purchase = purchaseOf(Purchase.Type.PRIORITY)
                        buttons.add(
                            DynamicButton(
                                text = CoreRes.strings.play_priority_song.desc(),
                                cost = purchase.costDisplay,
                                onClick = { doPurchase(purchase) },
                            ),
                        )
                    }
                    val purchase = purchaseOf(Purchase.Type.NORMAL)
                    buttons.add(
                        DynamicButton(
                            text = CoreRes.strings.play_song.desc(),
                            cost = purchase.costDisplay,
                            onClick = { doPurchase(purchase) },
                        ),
                    )
                }
                is Video -> {}
            }
            _playBtns.value = buttons
        }
    }

    private fun showMultiBottomSheet() {
        // Without a music device on the loaded location no buttons are published.
        val device = locationRepo.location.value?.musicDevice ?: return
        // Builds one Purchase.Music per play for the given type, all on the same device and
        // selection code.
        fun purchaseFor(type: Purchase.Type) =
            plays.map {
                Purchase.Music(
                    play = it,
                    device = device,
                    type = type,
                    code = code,
                )
            }
        val buttons = mutableListOf<DynamicButton>()

        // Priority is offered as a single button for every play, with the summed price checked
        // against maxCredits. For example, three plays of 100 each total 300, and the button
        // appears only if maxCredits is at least convertPenniesToCredits(300).
        if (device.priority) {
            val purchases = purchaseFor(Purchase.Type.PRIORITY)
            val price = purchases.sumOf { it.price }
            val credits = device.convertPenniesToCredits(price)
            if (maxCredits >= credits) {
                buttons.add(
                    DynamicButton(
                        text = CoreRes.plurals.bottomSheetPlaySongPriority.format(purchases.size),
                        cost = CoreRes.strings.num_credits.format(credits.toString().desc()),
                        onClick = { purchase(purchases) },
                    ),
                )
            } else {
                // When the total is over the cap, the priority button is left out and this message
                // becomes the subtitle.
                message = CoreRes.strings.priorityUnavailableExceedsFundsMsg.desc()
            }
        }
        // The normal button is always added, with no maxCredits check; its cost uses the same
        // sum-then-convert steps as the priority total.
        val purchases = purchaseFor(Purchase.Type.NORMAL)
        buttons.add(
            DynamicButton(
                text = CoreRes.plurals.bottomSheetPlaySong.format(purchases.size),
                cost = CoreRes.strings.num_credits.format(device.convertPenniesToCredits(purchases.sumOf { it.price }).toString().desc()),
                onClick = { purchase(purchases) },
            ),
        )

        _playBtns.value = buttons
    }

    /**
     * Buttons are ordered artist (only when showArtist and the play is not blocked), favorite,
     * then add-to-playlist.
     */
    private fun createActionButtons(
        play: MusicPlay,
        isFavorite: Boolean,
        showArtist: Boolean,
    ): List<DynamicButton> =
        mutableListOf<DynamicButton>().apply {
            if (showArtist && !play.blocked) {
                add(
                    DynamicButton(
                        CoreRes.strings.bottomSheetViewArtist.desc(),
                        CoreRes.images.ic_viewArtist.toDesc(),
                        ButtonStyle = ButtonStyles.Custom,
                        onClick = {
                            val location = handler.location.value
                            CoreNavigator.navigate(
                                NavAction.GoToArtist(
                                    remoteLocationId = location?.id.orZero().toInt(),
                                    artistId = play.artistId,
                                    artistName = play.artistName,
                                ),
                            )
                            onClose()
                        },
                    ),
                )
            }
            add(getFavoriteButton(play, isFavorite, code))
            add(
                DynamicButton(
                    CoreRes.strings.bottomSheetAddToPlaylist.desc(),
                    CoreRes.images.ic_addPlaylist.toDesc(),
                    ButtonStyle = ButtonStyles.Custom,
                    onClick = {
                        handler.showPlaylistAlert(play, code)
                        onClose()
                    },
                ),
            )
        }

    /**
     * Each button captures its own isFavorite, so a tap sends the opposite state. On success the
     * button is replaced with one holding the new state, so repeated taps keep toggling.
     */
    private fun getFavoriteButton(
        play: MusicPlay,
        isFavorite: Boolean,
        code: SelectionCode,
    ) = DynamicButton(
        text =
            if (isFavorite) {
                CoreRes.strings.bottomSheetRemoveFromFavorites
            } else {
                CoreRes.strings.bottomSheetAddToFavorites
            }.desc(),
        icon = CoreRes.images.ic_addFavorites.toDesc(),
        tint = if (isFavorite) CoreRes.colors.amiRed.asColorDesc() else null,
        onClick = {
            scope.launch {
                // processFailure receives the repository result; only its success path changes the
                // UI.
                handler
                    .processFailure(
                        userMusicRepo.updateFavoriteStatus(play, !isFavorite, code),
                    ).doSuccess {
                        // Removing a favorite closes the sheet; adding one keeps it open.
                        if (isFavorite) {
                            onClose()
                        }
                        updateFavoriteButton(play, !isFavorite, code)
                        // Informs MusicHandler of the new status as well as updating this sheet's
                        // button.
                        MusicHandler.updateFavoriteStatus(play, !isFavorite)
                    }
            }
        },
    )

    /**
     * Only doPurchase sets this; multi-select buttons call purchase directly and leave it
     * unchanged.
     */
    private var lastPurchase: Purchase.Music? = null

    /**
     * The continue button carries no click handler. Resend re-runs doPurchase with lastPurchase
     * and passes the server's retryId as purchaseId down to purchaseRepo.purchase.
     */
    private fun showRetryAlert(
        message: StringDesc,
        retryId: String?,
    ) {
        handler
            .sendAlert(
                CustomAlert.Default(
                    CoreRes.strings.error.desc(),
                    message,
                    DynamicButton(CoreRes.strings.btn_continue.desc()),
                    DynamicButton(
                        CoreRes.strings.resend.desc(),
                        ButtonStyle = ButtonStyles.Text,
                        onClick = {
                            lastPurchase?.also {
                                doPurchase(lastPurchase = it, purchaseId = retryId)
                            } ?: run {
                                // With no stored purchase, a general error alert is shown instead
                                // of a retry.
                                handler
                                    .sendAlert(
                                        CustomAlert.Default(
                                            CoreRes.strings.error.desc(),
                                            CoreRes.strings.error_general_message.format("failed to retry purchase."),
                                        ),
                                    )
                            }
                        },
                    ),
                ),
            )
    }

    /**
     * Maps the server result code to an alert. The user and location are reloaded in the
     * background whatever the code.
     */
    private fun onPurchaseEndFailed(failure: PurchaseResponse.Failure) {
        fun purchaseFailed(msg: StringDesc) {
            handler.sendAlert(
                CustomAlert.Default(
                    CoreRes.strings.tryAgain.desc(),
                    msg,
                ),
            )
        }

        // Captured before any reload so the INVALID_PRICE/INVALID_DEVICE branch can compare the
        // old device's credit conversion with the new one.
        val oldDevice = locationRepo.location.value?.musicDevice

        // These launches are not awaited; the branch below reloads location details again and
        // waits for that load before reading the device.
        scope.launch { userRepo.loadUser() }
        scope.launch { locationRepo.loadLocationDetails() }

        when (ServerResultCode.getFromId(failure.result)) {
            // Timeout and incomplete purchase differ only in message; both offer a resend with the
            // server's retryId.
            ServerResultCode.TIMEOUT -> {
                showRetryAlert(CoreRes.strings.errorMessageIncompletePurchase.desc(), failure.retryId)
            }

            ServerResultCode.INCOMPLETE_PURCHASE -> {
                showRetryAlert(CoreRes.strings.errorPurchaseRetry.desc(), failure.retryId)
            }

            ServerResultCode.INVALID_PURCHASE -> {
                when (failure.validationCode) {
                    InvalidPurchaseCode.INVALID_LOCATION_ID -> {
                        CheckedInHandler.showBadLocationAlert()
                    }
                    InvalidPurchaseCode.FREE_PLAY_ENABLED -> {
                        purchaseFailed(CoreRes.strings.errorMessageFreePlayNowAvailable.desc())
                    }
                    InvalidPurchaseCode.FREE_PLAY_DISABLED -> {
                        purchaseFailed(CoreRes.strings.errorMessageFreePlayNoLongerAvailable.desc())
                    }
                    InvalidPurchaseCode.INVALID_PRICE, InvalidPurchaseCode.INVALID_DEVICE -> {
                        scope.launch {
                            locationRepo.loadLocationDetails()
                            val newDevice = locationRepo.location.value?.musicDevice
                            // Balance is read in the new device's currency, or the default
                            // currency when there is no device, and falls back to 0 with no user.
                            val newBalance =
                                userRepo.user.value?.getBalance(newDevice?.currency ?: AppConfig.defaultCurrency) ?: 0

                            // Order matters: a missing device, a paused device and a device that
                            // cannot interact are ruled out first. Then, if the new balance
                            // converts to the same credit count under the old and new device, the
                            // credits-changed message shows. Otherwise the balance-changed message
                            // shows the money amount and its credit count.
                            when {
                                newDevice == null -> {
                                    CheckedInHandler.showBadLocationAlert()
                                }
                                newDevice.isPaused() -> {
                                    // The device's paused alert is reused with its positive button
                                    // replaced by an exit action.
                                    handler
                                        .sendAlert(
                                            newDevice.pausedAlert.copy(
                                                positiveButton =
                                                    DynamicButton(
                                                        CoreRes.strings.exit.desc(),
                                                        ButtonStyle = ButtonStyles.Text,
                                                        onClick = {
                                                            CheckedInHandler.goToDefaultTabOrExit()
                                                        },
                                                    ),
                                            ),
                                        )
                                }
                                !newDevice.canInteract -> {
                                    CheckedInHandler.showBadLocationAlert()
                                }
                                oldDevice != null &&
                                    newDevice.convertPenniesToCredits(newBalance) ==
                                    oldDevice.convertPenniesToCredits(newBalance) -> {
                                    handler.sendAlert(
                                        CustomAlert.Default(
                                            CoreRes.strings.tryAgain.desc(),
                                            CoreRes.strings.dialogCreditsChangedMessage.desc(),
                                        ),
                                    )
                                }
                                else -> {
                                    handler.sendAlert(
                                        CustomAlert.Default(
                                            CoreRes.strings.tryAgain.desc(),
                                            CoreRes.strings.dialogBalanceChangedMessage.format(
                                                localeHandler.displayMoney(
                                                    amount = newBalance,
                                                    currency = newDevice.currency,
                                                ),
                                                newDevice.convertPenniesToCredits(newBalance),
                                            ),
                                        ),
                                    )
                                }
                            }
                        }
                    }
                    // Confirming reloads music metadata through MusicHandler.
                    InvalidPurchaseCode.SONG_BLOCKED -> {
                        handler.sendAlert(
                            CustomAlert.Default(
                                CoreRes.strings.tryAgain.desc(),
                                CoreRes.strings.bottomSheetUnavailable.desc(),
                                DynamicButton(
                                    CoreRes.strings.ok.desc(),
                                    onClick = {
                                        MusicHandler.loadMetadata()
                                    },
                                ),
                            ),
                        )
                    }
                }
            }

            else -> {
                // Every other result code is turned into an alert by ServerResultCode.toAlert.
                handler.sendAlert(
                    ServerResultCode
                        .getFromId(failure.result)
                        .toAlert(),
                )
            }
        }
    }
}
