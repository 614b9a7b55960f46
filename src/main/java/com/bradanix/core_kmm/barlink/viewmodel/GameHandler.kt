/*
 * Drives the games screens. It mirrors the game devices of the current location into a list,
 * tracks the chosen game and pricing index, and moves the user from the list to the selection,
 * then through purchase to an instructions or receipt screen. A collector on the location flow
 * keeps the games list and the selected game in step. The selected game and index together give
 * the pricing option used when buying. A purchase passes an auth check and a funds check before
 * the repository call, and a success puts the bought game's id first in the recent ids, which are
 * combined with the games list to give the recent games.
 */
package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.CoreRes
import com.bradanix.core_kmm.barlink.data.CustomAlert
import com.bradanix.core_kmm.barlink.data.Device
import com.bradanix.core_kmm.barlink.data.GameInstructions
import com.bradanix.core_kmm.barlink.data.GamePricing
import com.bradanix.core_kmm.barlink.data.Location
import com.bradanix.core_kmm.barlink.data.Purchase
import com.bradanix.core_kmm.barlink.data.PurchaseResponse
import com.bradanix.core_kmm.barlink.data.PurchaseTracker
import com.bradanix.core_kmm.barlink.data.Transaction
import com.bradanix.core_kmm.barlink.data.imageDesc
import com.bradanix.core_kmm.barlink.data.user.LoginClickSource
import com.bradanix.core_kmm.barlink.data.user.UserState
import com.bradanix.core_kmm.barlink.repository.LocationRepo
import com.bradanix.core_kmm.barlink.repository.PurchaseRepo
import com.bradanix.core_kmm.barlink.repository.UserRepo
import com.bradanix.core_kmm.barlink.service.ServerResultCode
import com.bradanix.core_kmm.barlink.util.NavAction
import com.bradanix.core_kmm.barlink.util.onClickAccount
import com.bradanix.core_kmm.barlink.util.onClickMore
import com.bradanix.core_kmm.shared.ui.ButtonStyles
import com.bradanix.core_kmm.shared.ui.DynamicButton
import com.bradanix.core_kmm.shared.ui.DynamicScreenData
import com.bradanix.core_kmm.shared.ui.LoadingStatus
import com.bradanix.core_kmm.shared.ui.NavBar
import com.bradanix.core_kmm.shared.util.BaseFailure
import com.bradanix.core_kmm.shared.util.BaseLocaleHandler
import com.bradanix.core_kmm.shared.util.TAG
import com.bradanix.core_kmm.shared.util.asList
import com.bradanix.core_kmm.shared.util.emptyStringDesc
import com.bradanix.core_kmm.shared.util.logException
import com.bradanix.core_kmm.shared.util.logger
import dev.icerock.moko.resources.desc.Resource
import dev.icerock.moko.resources.desc.StringDesc
import dev.icerock.moko.resources.desc.desc
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Handles the games screens
 */
object GameHandler: MyNavigationScreenHandler<GameScreen>(GameScreen.GamesListScreen), KoinComponent {
    /**
     * All four dependencies are resolved from Koin lazily through by inject(), on first access
     * rather than when the object is created.
     */
    private val purchaseRepo: PurchaseRepo by inject()
    internal val localeHandler: BaseLocaleHandler by inject()
    internal val locationRepo: LocationRepo by inject()
    internal val userRepo: UserRepo by inject()

    init {
        scope.launch {
            // Null locations are skipped, so the last published list stays in place until a
            // non-null location arrives. collectLatest drops work on an older location when a
            // newer one comes.
            locationRepo.location.filterNotNull().collectLatest { location ->
                val games = location.devices.filterIsInstance<Device.Game>()
                // Only publish when at least one game has a name
                if (games.any { it.deviceName?.isNotEmpty() == true }) {
                    // The selection is looked up again by id so it points at the fresh device
                    // object. If the selected id is missing from the new list, the selection
                    // becomes null.
                    _gamesList.value = games
                    // Refresh the selected game from the new list
                    _selectedGame.value =
                        gamesList.value.firstOrNull { it.deviceId == _selectedGame.value?.deviceId }
                }
            }
        }
        initialize()
    }

    private val _selectedGame = MutableStateFlow<Device.Game?>(null)
    val selectedGame: StateFlow<Device.Game?> = _selectedGame.asStateFlow()

    /**
     * Index into the selected game's pricing list. It is reset to 0 on each accepted game click.
     */
    private val _selectedIndex = MutableStateFlow(0)
    val selectedIndex: StateFlow<Int> = _selectedIndex.asStateFlow()

    private val _gameInstructions = MutableStateFlow<GameInstructions?>(null)
    val gameInstructions: StateFlow<GameInstructions?> = _gameInstructions.asStateFlow()

    private val _gamesList: MutableStateFlow<List<Device.Game>> = MutableStateFlow(emptyList())
    val gamesList: StateFlow<List<Device.Game>> = _gamesList.asStateFlow()

    private val _recentGameIds: MutableStateFlow<List<String>> = MutableStateFlow(emptyList())
    /**
     * Maps each recent id to its game in the current list, keeping the id order and dropping ids
     * with no match. For example, ids [b, x] with games [a, b] give [b].
     */
    val recentGamesList: Flow<List<Device.Game>> = combine(_gamesList, _recentGameIds) { allGames, ids ->
        ids.mapNotNull { id -> allGames.firstOrNull { it.deviceId == id } }
    }

    /**
     * Null when no game is selected or the index is outside the pricing list. For example, index 2
     * with two options gives null, which purchaseGame treats as an invalid setup.
     */
    val selectedOption: GamePricing?
        get() = _selectedGame.value?.pricing?.getOrNull(_selectedIndex.value)

    /**
     * There is no bounds check here. An out-of-range index only shows up as a null selectedOption.
     */
    fun updateSelectedIndex(index: Int) {
        _selectedIndex.value = index
    }

    fun onClickGame(game: Device.Game) {
        // A game that cannot be interacted with only raises the alert, and the selection and index
        // stay unchanged.
        if (!game.canInteract) {
            showGameUnavailableMessage()
            return
        }
        _selectedGame.value = game
        // Resetting the index keeps a pricing index from the previous game from carrying over to
        // this one.
        updateSelectedIndex(0)
        navigate(getGameSelectedScreen())
    }

    /**
     * Reads selectedGame when called, so it has to run after _selectedGame is set, as onClickGame
     * does.
     */
    private fun getGameSelectedScreen(): GameScreen.GameSelectedScreen = GameScreen.GameSelectedScreen(
        DynamicScreenData(
            headerImage = selectedGame.value?.imageDesc,
            headerText = selectedGame.value?.deviceName?.desc() ?: emptyStringDesc,
            ButtonList = listOf(
                DynamicButton(StringDesc.Resource(CoreRes.strings.play_now), action = ::purchaseGame),
                DynamicButton(
                    StringDesc.Resource(CoreRes.strings.choose_different_game),
                    style = ButtonStyles.Text,
                    action = { navigate(GameScreen.GamesListScreen) }),
            )
        )
    )

    /**
     * Done here and on the receipt screen both run resetScreenState.
     */
    private fun getInstructionsScreen() = GameScreen.InstructionsScreen(
        DynamicScreenData(
            ButtonList = listOf(
                DynamicButton(
                    StringDesc.Resource(CoreRes.strings.done),
                    action = ::resetScreenState,
                )
            ),
        )
    )

    private fun getReceiptScreen(): GameScreen.ReceiptScreen =
        GameScreen.ReceiptScreen(
            DynamicScreenData(
                headerImage = selectedGame.value?.imageDesc,
                headerText = CoreRes.strings.receipt_thankyou.desc(),
                subHeaderText = CoreRes.strings.game_ready.desc(),
                ButtonList = listOf(
                    DynamicButton(
                        StringDesc.Resource(CoreRes.strings.done),
                        action = ::resetScreenState,
                    )
                )
            )
        )

    override fun onUserStateChanged(state: UserState) {
        super.onUserStateChanged(state)
        // Recent games are reloaded each time the state is a login.
        if (state is UserState.Login) {
            loadRecentGamesList()
        }
    }

    override fun onCheckInStatusChanged(newLocation: Location?) {
        super.onCheckInStatusChanged(newLocation)
        // A null location means the user is no longer checked in, so screen state is reset.
        if (newLocation == null) {
            resetScreenState()
        }

    }

     override fun updateNavbar(screen: GameScreen) {
        // The header falls back to a fixed label when the location has no name. The sub header
        // shows the user's balance formatted by the locale handler, or is empty when there is no
        // user. Back is offered only on the game-selected screen.
        _navBar.value = NavBar(
            headerText = location.value?.name?.desc() ?: "AMI Music".desc(),
            subHeaderText = user.value?.let {
                localeHandler.displayMoney(it.getBalance()).desc()
            } ?: emptyStringDesc,
            onBackClick = if (screen is GameScreen.GameSelectedScreen) ::onBackClick else null,
            onMoreClick = onClickMore,
            onAccountClick = onClickAccount
        )
    }

    fun loadGamesList(isRefreshing: Boolean = false) {
        // Refreshes use the small loading indicator, and other loads use the full one. This call
        // only asks the repository to reload; gamesList changes only when the location flow emits
        // to the collector in init.
        launchWithLoading(status = if (isRefreshing) LoadingStatus.Small else LoadingStatus.Full,) {
            return@launchWithLoading locationRepo.loadLocationDetails()
        }
    }

    /**
     * The OK button on this alert runs onBackClick.
     */
    private fun purchaseGameInvalidSetup() {
        sendAlert(
            CustomAlert.Default(
                headerText = StringDesc.Resource(CoreRes.strings.error),
                subHeaderText = StringDesc.Resource(CoreRes.strings.errorMessageGeneric),
                DynamicButton(
                    text = StringDesc.Resource(CoreRes.strings.ok),
                    action = ::onBackClick,
                ),
            )
        )
    }

    private fun purchaseGame() {
        // Stops here when requireAuth returns false. A missing game or pricing option shows the
        // generic error alert instead.
        if (!CheckedInHandler.requireAuth(true, LoginClickSource.PlayGame)) return

        val device = selectedGame.value ?: return purchaseGameInvalidSetup()
        val pricing = selectedOption ?: return purchaseGameInvalidSetup()
        launchWithLoading {

            val item = Purchase.Game(
                localeHandler = localeHandler,
                game = device,
                pricingOption = pricing,
            )
            // A non-null result is an alert to show in place of buying now. The callback buys
            // later, in its own loading launch, using the purchase it is handed. A null result
            // means the purchase goes ahead at once.
            val message = FundsHandler.checkFundsForPurchase(item) { purchase ->
                launchWithLoading {
                    doPurchase(purchase as Purchase.Game)
                }
            }
            if (message != null) {
                sendAlert(message)
            } else {
                doPurchase(item)
            }
        }
    }

    /**
     * Uses only the first result emitted by the repository flow. On success, the bought game's id
     * goes first, ahead of the previous ids, and duplicates are removed keeping the first. For
     * example, buying b with [a, b] gives [b, a].
     */
    private suspend fun doPurchase(purchase: Purchase.Game) {
        purchaseRepo.purchase(listOf(purchase)).first().processWith<BaseFailure<*>>(
            onFailure = { failure ->
                scope.launch {
                    // On failure, both the user and the games list are reloaded so balance and
                    // availability refresh. The alert is built from the server result code carried
                    // in the failure.
                    userRepo.loadUser()
                }
                loadGamesList()
                sendAlert(ServerResultCode.getFromId((failure.error as PurchaseResponse.Failure).result).toAlert())
            },
            onSuccess = { successData ->
                val recentTemp = mutableListOf<String>()
                recentTemp.add(purchase.game.deviceId)
                recentTemp.addAll(_recentGameIds.value)
                _recentGameIds.value = recentTemp.distinct()
                val receipt = (successData as? PurchaseTracker.Normal)?.receipt
                if (receipt != null) {
                    // Instructions with neither images nor text count as none. When the tracker
                    // has no receipt, _gameInstructions keeps its previous value.
                    _gameInstructions.value = receipt.gameInstructions?.let {
                        if (it.images.isNullOrEmpty() && it.text.isNullOrEmpty()) {
                            null
                        } else it
                    }
                }

                if (gameInstructions.value == null) {
                    // No instructions leads to the receipt screen; otherwise the instructions
                    // screen is shown.
                    navigate(getReceiptScreen())
                } else {
                    navigate(getInstructionsScreen())
                }
            }
        )
    }

    private fun loadRecentGamesList() {
        // Replaces the recent ids wholesale with destination ids of purchases whose status is
        // COMPLETE_SUCCESS, deduplicated in order.
        launchWithLoading {
            val transResult = userRepo.getTransactions(
                page = 1,
                resultsPerPage = 1,
                purchaseType = Transaction.Purchase.Type.AC_GAME
            )

            transResult.doSuccess {
                _recentGameIds.value = it
                    .filterIsInstance<Transaction.Purchase>()
                    .filter { sale -> sale.itemStatus == Transaction.Purchase.Status.COMPLETE_SUCCESS }
                    .map { it.destinationDeviceId }.distinct()
            }
        }
    }

    fun navigateAction(action: NavAction.GoToArcade) {
        // The debug log is wrapped so a failure while logging is only reported and does not stop
        // the navigation.
        runCatching {
            logger.d { "$TAG navigateAction navAction: $action" }
        }.logException("dSafe")
        scope.launch {
            // Suspends until the games list is non-empty, so an action that arrives before the
            // location loads is held rather than failing. An id missing from that list shows the
            // unavailable alert.
            _gamesList.first { it.isNotEmpty() }.firstOrNull { it.deviceId == action.gameId }?.let {
               onClickGame(it)
            } ?: run {
               showGameUnavailableMessage()
            }
        }
    }

    private fun showGameUnavailableMessage() {
        sendAlert(
            CustomAlert.Default(
                headerText = StringDesc.Resource(CoreRes.strings.error),
                subHeaderText = StringDesc.Resource(CoreRes.strings.game_unavailable_message),
            )
        )
    }

    fun pullToRefreshAction() {
        // Starts a location reload with the small indicator and a fresh load of the recent games,
        // each through its own loading launch.
        loadGamesList(isRefreshing = true)
        loadRecentGamesList()
    }

}
