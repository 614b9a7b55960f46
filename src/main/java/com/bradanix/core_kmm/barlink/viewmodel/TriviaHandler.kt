/*
 * Runs a venue's live trivia game: it tracks join progress in one state flow, connects to the Iris
 * socket, registers player and schedule clients, and turns the trivia engine's game states into
 * screens. Two collectors started in init watch joinState. The first reloads clients on an Iris
 * reconnect or when the status is WaitingToJoin or NameUpdated; the second picks the welcome,
 * username, tournament chooser or waiting screen. loadIrisClients leads to connectToGame, which
 * waits for Iris, joins the game and then calls playGame to register more clients and start the
 * collector jobs kept in gameJobs. resetTrivia tears all of this down and, when the page is
 * visible, starts over through onShow; answers are scored locally and sent as a whole list.
 */
package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.CoreRes
import com.bradanix.core_kmm.barlink.data.Answer
import com.bradanix.core_kmm.barlink.data.AnswerHistory
import com.bradanix.core_kmm.barlink.data.AnswerOption
import com.bradanix.core_kmm.barlink.data.AnswerState
import com.bradanix.core_kmm.barlink.data.BaseLocation
import com.bradanix.core_kmm.barlink.data.CustomAlert
import com.bradanix.core_kmm.barlink.data.Device
import com.bradanix.core_kmm.barlink.data.GameDetails
import com.bradanix.core_kmm.barlink.data.Location
import com.bradanix.core_kmm.barlink.data.Question
import com.bradanix.core_kmm.barlink.data.QuestionDetails
import com.bradanix.core_kmm.barlink.data.TournamentScheduleDetails
import com.bradanix.core_kmm.barlink.data.TournamentStatus
import com.bradanix.core_kmm.barlink.data.TriviaSchedules
import com.bradanix.core_kmm.barlink.data.user.UserState
import com.bradanix.core_kmm.barlink.iris.IrisClientCreds
import com.bradanix.core_kmm.barlink.iris.PlayerAllClient
import com.bradanix.core_kmm.barlink.iris.PlayerIrisClient
import com.bradanix.core_kmm.barlink.iris.PlayerLocationClient
import com.bradanix.core_kmm.barlink.iris.ScheduleIrisClient
import com.bradanix.core_kmm.barlink.iris.TriviaEngine
import com.bradanix.core_kmm.barlink.iris.WaitTime
import com.bradanix.core_kmm.barlink.repository.BackendManager
import com.bradanix.core_kmm.barlink.repository.TriviaRepo
import com.bradanix.core_kmm.barlink.repository.UserRepo
import com.bradanix.core_kmm.barlink.service.ServerResultCode
import com.bradanix.core_kmm.barlink.util.AppConfig
import com.bradanix.core_kmm.barlink.util.CoreNavigator
import com.bradanix.core_kmm.barlink.util.NO_VALUE
import com.bradanix.core_kmm.barlink.util.onClickAccount
import com.bradanix.core_kmm.barlink.util.onClickMore
import com.bradanix.core_kmm.iris.IIrisStatusListener
import com.bradanix.core_kmm.iris.Iris
import com.bradanix.core_kmm.iris.KSocket
import com.bradanix.core_kmm.shared.ui.ButtonStyles
import com.bradanix.core_kmm.shared.ui.DynamicButton
import com.bradanix.core_kmm.shared.service.BaseError
import com.bradanix.core_kmm.shared.ui.DynamicScreenData
import com.bradanix.core_kmm.shared.ui.LoadingStatus
import com.bradanix.core_kmm.shared.ui.NavBar
import com.bradanix.core_kmm.shared.util.Completed
import com.bradanix.core_kmm.shared.util.Platform
import com.bradanix.core_kmm.shared.util.Success
import com.bradanix.core_kmm.shared.util.asList
import com.bradanix.core_kmm.shared.util.dSafe
import com.bradanix.core_kmm.shared.util.emptyStringDesc
import com.bradanix.core_kmm.shared.util.falseOrNull
import com.bradanix.core_kmm.shared.util.getTAG
import com.bradanix.core_kmm.shared.util.isTrue
import com.bradanix.core_kmm.shared.util.logException
import com.bradanix.core_kmm.shared.util.logger
import com.bradanix.core_kmm.shared.util.orZero
import com.bradanix.core_kmm.shared.util.platform
import com.bradanix.core_kmm.shared.util.replaceFirst

import dev.icerock.moko.resources.format
import dev.icerock.moko.resources.desc.StringDesc
import dev.icerock.moko.resources.desc.desc
import dev.icerock.moko.resources.desc.image.asImageDesc

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.seconds

import org.koin.core.component.inject

// Twelve disabled placeholder answers, numbered from 1.
private val newAnswerList: List<Answer> = List(TriviaHandler.TOTAL_QUESTIONS) { index ->
    Answer(questionNum = index + 1, score = 0, selectedAnswer = null, state = AnswerState.DISABLED, Int.NO_VALUE, false)
}

/**
 * A single shared instance that starts on WaitToJoinScreen and receives Iris connection changes
 * through onConnectionStatusChange, so its state outlives any one screen.
 */
object TriviaHandler : MyNavigationScreenHandler<TriviaScreen>(TriviaScreen.WaitToJoinScreen), IIrisStatusListener {

    /**
     * Title and message pairs for the alert built in showGameError; DeviceOffline formats its
     * message with AppConfig.appTriviaName.
     */
    enum class GameError(val title: StringDesc, val message: StringDesc) {
        DeviceOffline(
           CoreRes.strings.failedJoinTitle.desc(),
           CoreRes.strings.triviaOfflineMessage.format(AppConfig.appTriviaName)),
        FailToJoinUser(
            CoreRes.strings.failedJoinTitle.desc(),
            CoreRes.strings.disconnectedMessage.desc()),
        Disconnected(
            CoreRes.strings.disconnectedTitle.desc(),
            CoreRes.strings.disconnectedMessage.desc())
    }

    /**
     * Sizes the placeholder answer list; submitAnswer indexes that list by questionNum - 1, so
     * question numbers are expected to run from 1 to 12.
     */
    const val TOTAL_QUESTIONS = 12

    /**
     * Both repositories are resolved through Koin on first use, not when the object is created.
     */
    private val userRepo : UserRepo by inject()
    private val triviaRepo: TriviaRepo by inject()


    /**
     * Each client is null until loadIrisClients or playGame creates it, and resetTrivia
     * deregisters all four and sets them back to null.
     */
    private var playerClient: PlayerIrisClient? = null
    private var scheduleClient: ScheduleIrisClient? = null
    private var playerLocationClient: PlayerLocationClient? = null
    private var playerAllClient: PlayerAllClient? = null

    /**
     * Created on demand in loadIrisClients and dropped when connect reports failure or trivia is
     * reset.
     */
    private var iris: Iris? = null

    /**
     * Collector jobs started by playGame; resetGameJobs cancels them both before a new playGame
     * and during resetTrivia.
     */
    private var gameJobs: List<Job> = emptyList()

    /**
     * Set by onPause and onShow; while true, showGameError raises no alert and resetTrivia does
     * not restart through onShow.
     */
    private var isPaused = false
    /**
     * The one state both init collectors react to; hasAuth starts from the user present when the
     * object is built.
     */
    private val joinState = MutableStateFlow(JoinState(hasAuth = user.value?.hasAuth.isTrue))

    /**
     * Lifecycle of a join, from Unstarted through Joining to Joined or JoinedTournament, with
     * Leaving held only while resetTrivia tears things down.
     */
    private enum class JoinStatus {
        Unstarted, WaitingToJoin, Joining, Joined, NameUpdated, JoinedTournament, Leaving;

        // Joining already counts as connected, so onShow does not start a second join while one is
        // in flight, and a failed join still shows its alert.
        fun isConnectedToGame(): Boolean {
            return this == Joining || this == Joined || this == JoinedTournament
        }
        fun isLeaving(): Boolean {
            return this == Leaving
        }
    }

    /**
     * showTournamentChooserScreen has three states: null means the tournament check has not run
     * yet, true means show the chooser, and false means play normally. A null locationId makes
     * both init collectors ignore the state.
     */
    private data class JoinState(
        val socket: KSocket? = null,
        val locationId: Int? = null,
        val hasAuth: Boolean = false,
        val username: String = "",
        val showTournamentChooserScreen: Boolean? = null,
        val isIrisConnected: Boolean = false,
        val status: JoinStatus = JoinStatus.Unstarted
    )

    /**
     * Set only through setCurrGame, so the nav bar subtitle follows the current game.
     */
    private var currGame: GameDetails? = null
    val currGameName: String
        get() = currGame?.name ?: ""

    /**
     * Filled by getSchedules; while it is null and the Schedule tab is selected, a small loading
     * indicator is shown.
     */
    private val _schedules = MutableStateFlow<TriviaSchedules?>(null)
    val schedules = _schedules.asStateFlow()

    /**
     * The engine is synced from elapsed game times, and its currState drives the screens through
     * the collector in playGame.
     */
    private val engine = TriviaEngine()
    val timeUntilNextEvent: WaitTime
        get() = engine.timeUntilNextEvent

    /**
     * Grows by each question's correctScore when answer time ends, and is rebuilt from the server
     * history on join.
     */
    private val _totalScore = MutableStateFlow(0)
    val totalScore = _totalScore.asStateFlow()

    /**
     * Set in showAnswers and cleared in resetAnswerData; when onClickAnswer or onAnswerTimeEnded
     * finds it null, they show the Disconnected error.
     */
    private val _questionDetails = MutableStateFlow<QuestionDetails?>(null)
    val questionDetails = _questionDetails.asStateFlow()

    /**
     * History and Schedule are present from the start; only Tournament is added or removed, and
     * addTab keeps the order fixed.
     */
    private val _availableTabs = MutableStateFlow(listOf(TriviaScreen.Tab.History, TriviaScreen.Tab.Schedule))
    val availableTabs = _availableTabs.asStateFlow()

    private val _selectedTab = MutableStateFlow(TriviaScreen.Tab.Unselected)
    val selectedTab = _selectedTab

    /**
     * The player's choice for the current question, or null until they click one.
     */
    private val _answer = MutableStateFlow<Answer?>(null)
    val answer = _answer.asStateFlow()

    private val _localRank = MutableStateFlow(0)
    val localRank = _localRank.asStateFlow()


    /**
     * Read from triviaRepo on every access, so the navigation collector sees the current value
     * each time.
     */
    val showUsernameScreen
        get() = triviaRepo.showUsernameScreen


    /**
     * Decides whether connectToGame joins as a tournament player and whether a successful join
     * ends in JoinedTournament or Joined.
     */
    var isPlayerInTournament = false
        private set
    /**
     * Full list of TOTAL_QUESTIONS answers, sent in full on every submit; a join replaces it with
     * the server's answer history.
     */
    private var answerList = newAnswerList
    /**
     * One entry per finished question, used for the History tab.
     */
    var answerHistory: List<AnswerHistory> = emptyList()
        private set

    val tournamentMgr = TournamentManager()

    init {
        scope.launch {
            // reloads the clients once iris is connected again
            var wasIrisConnected = false
            // collectLatest cancels a pass still running when a newer state arrives.
            // wasIrisConnected is updated before the early return, so a reconnect edge is tracked
            // even while the status is Leaving.
            joinState.collectLatest { state ->
                val isReconnected = state.isIrisConnected && !wasIrisConnected
                wasIrisConnected = state.isIrisConnected
                if (state.status.isLeaving() || state.locationId == null) return@collectLatest
                // WaitingToJoin comes from onShow and NameUpdated from a username change; both ask
                // for a fresh join.
                if (isReconnected || state.status == JoinStatus.WaitingToJoin || state.status == JoinStatus.NameUpdated) {
                    loadIrisClients()
                }
            }
        }
        scope.launch {
            // welcomeShown persists across states: it is set when the no-auth welcome screen is
            // shown, so later username prompts skip straight to the username screen.
            var welcomeShown = false
            // The parameter shadows the joinState property, which is why the body reaches the
            // property through TriviaHandler.joinState.
            joinState.collectLatest { joinState ->
                logger.dSafe { "new joinState: $joinState" }
                // Nothing is shown until a location is checked in, that is, until
                // onCheckInStatusChanged has stored its id.
                if (joinState.locationId != null) {
                    if (joinState.hasAuth) {
                        // nothing to show while joining or leaving
                        if (joinState.status != TriviaHandler.JoinStatus.Unstarted && joinState.status != TriviaHandler.JoinStatus.Joining && joinState.status != TriviaHandler.JoinStatus.Leaving) {
                            // The username prompt comes first; without the welcome already shown,
                            // the welcome with auth is shown, whose continue button leads to the
                            // same username screen.
                            if (TriviaHandler.showUsernameScreen) {
                                if (welcomeShown)
                                    TriviaHandler.navigate(TriviaHandler.usernameScreen)
                                else
                                    TriviaHandler.navigate(TriviaHandler.getWelcomeScreen(true))
                            } else if (joinState.showTournamentChooserScreen != null) {
                                if (joinState.showTournamentChooserScreen == true) {
                                    // The schedule is refreshed before the chooser is shown, so
                                    // the Tournament tab and the standings are loaded behind it.
                                    TriviaHandler.getTournamentSchedule()
                                    TriviaHandler.navigate(TriviaHandler.tournamentChooserScreen)
                                } else {
                                    // A game already joined keeps its screen; otherwise the wait
                                    // screen stays up while the clients load.
                                    if (!joinState.status.isConnectedToGame())
                                        TriviaHandler.navigate(TriviaScreen.WaitToJoinScreen)
                                    // on iOS the clients are only loaded once a socket exists
                                    if (platform != Platform.iOS || TriviaHandler.joinState.value.socket != null)
                                        TriviaHandler.loadIrisClients()
                                }
                            } else if (TriviaHandler.location.value != null) {
                                // The first TRIVIA device of the location supplies the id used for
                                // the tournament lookup.
                                TriviaHandler.location.value?.devices?.first { it.deviceType == Device.Type.TRIVIA }?.deviceId?.let { triviaId ->
                                    val schedule = TriviaHandler.tournamentMgr.getTournamentSchedule(triviaId.toInt())
                                    if (schedule is Success<*> &&
                                        (schedule.data as TournamentScheduleDetails).nextTournament != null
                                    ) {
                                        // This may set isPlayerInTournament, which the flag set
                                        // below depends on, so players already in the tournament
                                        // skip the chooser.
                                        TriviaHandler.getTournamentPlayerDetails()
                                        // A non-null flag makes a later pass take the chooser branch instead
                                        // of fetching the schedule again.
                                        // Copies the current state: a join may have started during the calls above.
                                        TriviaHandler.joinState.value = TriviaHandler.joinState.value
                                            .copy(showTournamentChooserScreen = !TriviaHandler.isPlayerInTournament)
                                    } else {
                                        TriviaHandler.joinState.value = TriviaHandler.joinState.value
                                            .copy(showTournamentChooserScreen = false)
                                    }
                                }
                            }
                        }
                    } else {
                        // The welcome without auth shows the login buttons; after the user signs
                        // in, a later username prompt goes straight to the username screen.
                        welcomeShown = true
                        TriviaHandler.navigate(TriviaHandler.getWelcomeScreen(false))
                    }
                }
            }
        }

        initialize()
    }


    /**
     * Updates the nav bar as well, so its subtitle names the new game or goes blank when the value
     * is null.
     */
    private fun setCurrGame(value: GameDetails?) {
        currGame = value
        updateNavbar()
    }

    /**
     * Navigates to the question as a side effect and returns null when no game is loaded; an index
     * past the end of questionList makes get throw.
     */
    private fun prepareForQuestion(index: Int): Question? {
        return currGame?.questionList?.get(index)?.also { question ->
            navigate(TriviaScreen.QuestionScreen(question))
        }
    }

    private fun showQuestion(index: Int) {
        // Clears the last question's answer and details first, so clicks before showAnswers are
        // turned away by the null check in onClickAnswer.
        resetAnswerData()
        val question = prepareForQuestion(index)
        runCatching {
            logger.d { "JS - got new showQuestion $question" }
        }.logException("dSafe")
    }

    /**
     * The first element of the scrambled key entry is used as the correct answer. A missing key or
     * a missing game both end in the Disconnected error.
     */
    private fun showAnswers(index: Int) {
        val key = currGame?.scrambledAnswerKey?.get(index)?.first
        if (key != null) {
            val question = prepareForQuestion(index) ?: run {
                showGameError(GameError.Disconnected)
                return
            }
            val time = timeUntilNextEvent
           // Time left beyond the final ten seconds, never negative. With 25 seconds until the
           // next event this gives 15 and the WaitTime below (10, 10); with 6 seconds it gives 0
           // and (10, 6).
           val dur = (time.timeUntilSec - 10.0).coerceAtLeast(0.0)
            _questionDetails.value = QuestionDetails(
                question,
                key,
                dur,
                WaitTime(10.0, time.timeUntilSec.coerceAtMost(10.0)))
            runCatching {
                logger.d { "JS - got new startAnswers ${_questionDetails.value}" }
            }.logException("dSafe")
        } else {
            showGameError(GameError.Disconnected)
        }
    }

    private fun addTab(tab: TriviaScreen.Tab) {
        if (!_availableTabs.value.contains(tab)) {
            // Sorts by fixed rank, so adding Tournament to [History, Schedule] gives [History,
            // Schedule, Tournament]; Unselected would sort first.
            _availableTabs.value = (_availableTabs.value + tab).sortedBy {
                when(it) {
                    TriviaScreen.Tab.History -> 0
                    TriviaScreen.Tab.Schedule -> 1
                    TriviaScreen.Tab.Tournament -> 2
                    TriviaScreen.Tab.Unselected -> -1
                }
            }
        }
    }

    /**
     * Only answers given in the ShowAnswers state count, and clicking the answer already chosen
     * does nothing; choosing a different answer replaces the earlier one.
     */
    fun onClickAnswer(id: Int) {
        val questionDetails = _questionDetails.value ?: run {
            showGameError(GameError.Disconnected)
            return
        }
        val selectAnswer = AnswerOption.getFromId(id)
        if (engine.currState.value !is TriviaEngine.GameState.ShowAnswers
            || selectAnswer == _answer.value?.selectedAnswer) {
            return
        }
        val time = timeUntilNextEvent

        // elapsedTime is totalSec minus timeUntilSec, so timeRemaining equals timeUntilSec.
        val elapsedTime = time.totalSec - time.timeUntilSec
        val timeRemaining = time.totalSec - elapsedTime
        // Score is a hundred points per second left, capped at 1000. With totalSec 20 and 7.5
        // seconds left it is 750; with 12 seconds left it is 1000; with none left it is 0.
        val score = if (timeRemaining <= 0.0) 0 else {
            (timeRemaining * 100).coerceAtMost(1000.0).toInt()
        }
        runCatching {
            logger.d {
                "JS - onClickAnswer answered: $selectAnswer, elapsed: $elapsedTime, score: $score, isCorrect: ${
                    questionDetails.correctAnswer == selectAnswer
                }"
            }
        }.logException("dSafe")
        // Elapsed time is truncated to whole seconds when stored.
        _answer.value =  Answer(
            questionDetails.question.questionNum,
            score,
            selectAnswer,
            AnswerState.SELECTED,
            elapsedTime.toInt(),
            questionDetails.correctAnswer == selectAnswer)

        // correct answers are submitted right away, the others when the answer time ends
        _answer.value?.takeIf { it.isCorrect }?.let { answer ->
            submitAnswer(answer)
        }
    }

    /**
     * Finalizes the current question when the engine moves to ShowCorrectAnswer, whether or not
     * the player answered.
     */
    private fun onAnswerTimeEnded() {
        val currAnswer = _answer.value
        runCatching {
            logger.d { "JS - onAnswerTimeEnded IN currAnswer $currAnswer" }
        }.logException("dSafe")
        val question = _questionDetails.value?.question ?: run {
            showGameError(GameError.Disconnected)
            return
        }
        // With no click, a placeholder is used with score 0, no selection and elapsed -1000;
        // isCorrect is false, so it is still submitted below.
        val answer = _answer.value ?: Answer(question.questionNum, 0, null, AnswerState.ENABLED, -1000, false)
        // An unanswered question stays ENABLED; an answered one becomes CORRECT or INCORRECT.
        _answer.value = answer.copy(state =
        if (answer.selectedAnswer == null) AnswerState.ENABLED
        else if (answer.isCorrect) AnswerState.CORRECT else AnswerState.INCORRECT)
        _totalScore.value += answer.correctScore

        // sends the answer if it was not sent already
        if (!answer.isCorrect) {
            submitAnswer(answer)
        }
        // add to history so it can be displayed
        answerHistory = answerHistory.replaceFirst(AnswerHistory(question, answer.correctScore, answer.isCorrect)) {
            it.question.questionNum == question.questionNum
        }
    }

    /**
     * Every click on Schedule or Tournament refetches that tab's data; History shows what is
     * already held.
     */
    fun onClickTab(tab: TriviaScreen.Tab) {
        _selectedTab.value = tab
        when (tab) {
            // Choosing Unselected is handled like a back press, which also leaves a
            // JoinTournamentScreen.
            TriviaScreen.Tab.Unselected -> onBackClick() // resets selection
            TriviaScreen.Tab.History -> {}
            TriviaScreen.Tab.Schedule -> getSchedules()
            TriviaScreen.Tab.Tournament -> getTournamentSchedule()
        }
    }

    private fun resetAnswerData() {
        runCatching {
            logger.d { "JS - resetAnswerData IN" }
        }.logException("dSafe")
        _answer.value = null
        _questionDetails.value = null
    }

    /**
     * Returns to the twelve placeholders and clears scores. resetScreenState also removes the
     * Tournament tab until a tournament call adds it back.
     */
    private fun resetGameData() {
        _totalScore.value = 0
        answerHistory = emptyList()
        answerList = newAnswerList
        resetAnswerData()

        resetScreenState(screen.value)
    }

    private fun clearSelectedTab() {
        _selectedTab.value = TriviaScreen.Tab.Unselected
    }

    override fun resetFromTab() {
        // resets selection
        clearSelectedTab()
    }

    /**
     * Only a JoinTournamentScreen goes back through the base handler; anywhere else the back press
     * only clears the tab selection.
     */
    override fun onBackClick() {
        if (screen.value is TriviaScreen.JoinTournamentScreen) {
            super.onBackClick()
        }
        // resets selection
        clearSelectedTab()
    }

    override fun resetScreenState(destination: TriviaScreen?) {
        super.resetScreenState(destination)
        clearSelectedTab()
        // The Tournament tab comes back only when tournamentScheduleSuccess or
        // getTournamentPlayerDetails adds it.
        _availableTabs.value -= TriviaScreen.Tab.Tournament
    }

    /**
     * Nothing is updated until a location is known. The back action is offered only on
     * JoinTournamentScreen, and the subtitle is empty when no game is loaded.
     */
    override fun updateNavbar(screen: TriviaScreen) {
        location.value?.let {
            _navBar.value = NavBar(
                it.name.desc(), currGame?.let { game ->
                    CoreRes.strings.now_playing_game.format(game.name)
                } ?: emptyStringDesc,
                (::onBackClick).takeIf { screen is TriviaScreen.JoinTournamentScreen }, onClickMore, onClickAccount
            )
        }
    }

    private val usernameScreen: TriviaScreen.UsernameScreen
        get() {
        // A new flow is created on each access, seeded with the current username. The screen
        // message is formatted from that starting value and does not follow later typing.
        val editText = MutableStateFlow(user.value?.username?:"")
        return TriviaScreen.UsernameScreen(editText,
            DynamicScreenData(
                buttons = listOf<DynamicButton>(
                    DynamicButton(CoreRes.strings.saveUsername.desc(),item = {
                        onUsernameSubmitted(editText.value)
                    }),
                    DynamicButton(CoreRes.strings.skip_and_play_now.desc(),
                        buttonStyle = ButtonStyles.Text,
                        item = {
                        onUsernameSubmitted(user.value?.username ?: "")
                    })
                ), screenMessage = CoreRes.strings.usernameScreenMessage.format(editText.value),
                screenTitle = CoreRes.strings.usernameScreenTitle.desc(),
            ),
            CoreRes.strings.usernameScreenSubMessage.desc())
    }

    /**
     * Join opens JoinTournamentScreen, whose action runs joinTournamentSuspend with no loading
     * indicator. Play sets the flag to false, which sends the navigation collector to the wait
     * screen and the client load.
     */
    private val tournamentChooserScreen: TriviaScreen.TournamentChooserScreen
        get() = TriviaScreen.TournamentChooserScreen(
            joinClickAction = {
                        navigate(TriviaScreen.JoinTournamentScreen {
                            scope.launch {
                                joinTournamentSuspend()
                            }
                        })
            },
            playClickAction = {
                joinState.updateState {
                    copy(showTournamentChooserScreen = false)
                }
            }
        )

    /**
     * With auth, the single button leads to the username screen; without it, the buttons come from
     * the login handler's required screen for trivia.
     */
    private fun getWelcomeScreen(hasAuth: Boolean) : TriviaScreen.WelcomeTriviaScreen
        = TriviaScreen.WelcomeTriviaScreen(
            DynamicScreenData(
                imageRes = CoreRes.images.triviaIconLarge.asImageDesc(),
                screenTitle = CoreRes.strings.welcome_trivia.format(AppConfig.appTriviaName),
               buttons = if (hasAuth) listOf(
                       DynamicButton(CoreRes.strings.btn_continue.desc(), item = { navigate(usernameScreen) })
               ) else LoginHandler.getRequiredScreen(LoginScreen.Required.Type.Trivia).data.buttons
            ), listOf(
                CoreRes.strings.welcome_trivia_desc_one.format(location.value?.name ?: "Venue"),
                CoreRes.strings.welcome_trivia_desc_two.desc(),
                CoreRes.strings.welcome_trivia_desc_three.desc(),
            )
    )

    /**
     * The socket is passed to Iris only when Iris is created. On iOS the navigation collector
     * loads clients only after a socket has been stored here.
     */
    fun iosUpdateSocket(socket: KSocket) {
        joinState.updateState {
            copy(socket = socket)
        }
    }


    /**
     * While Leaving, only the user reload and the pause flag change. A player not connected is
     * moved to WaitingToJoin, which makes both init collectors start a join.
     */
    override fun onShow() {
        super.onShow()
        scope.launch {
            userRepo.loadUser()
        }
        isPaused = false
        if (joinState.value.status.isLeaving()) { return }
        if (!joinState.value.status.isConnectedToGame()) {
            // starts a rejoin
            joinState.updateState {
                copy(
                    status = JoinStatus.WaitingToJoin,
                )
            }
        } else {
            logger.d { "onShow: currState - ${engine.currState.value}" }
            (engine.currState.value as? TriviaEngine.GameState.ShowAnswers)?.qIdx?.let {
                showAnswers(it)
            }
        }
        // Refreshes player details so the join screen reflects any change made while it was
        // hidden.
        if (screen.value is TriviaScreen.JoinTournamentScreen) {
            scope.launch {
                getTournamentPlayerDetails()
            }
        }
    }

    /**
     * Returning WaitingToJoin to Unstarted means the next onShow sets a different value. A
     * StateFlow emits nothing when the new state equals the old one, so without this the
     * collectors would not see the rejoin.
     */
    override fun onPause() {
        super.onPause()
        isPaused = true
        if (joinState.value.status == JoinStatus.WaitingToJoin) {
            joinState.updateState { copy(status = JoinStatus.Unstarted) }
        }
    }


    /**
     * Checking out, or moving to a different location, resets trivia, and the reset picks up the
     * new location. The first check-in only records the id: a null current id makes the comparison
     * false.
     */
    override fun onCheckInStatusChanged(newLocation: Location?) {
        super.onCheckInStatusChanged(newLocation)
        if (newLocation == null) {
            resetTrivia()
        } else if (joinState.value.locationId?.let { currId -> currId != newLocation.id }.isTrue) {
            resetTrivia()
        } else {
            joinState.updateState {
                copy(locationId = newLocation.id)
            }
        }
    }

    override fun onUserStateChanged(state: UserState) {
        super.onUserStateChanged(state)
        when (state) {
            is UserState.Updated -> {
                // Any update marks the user as signed in. A connected player whose new username
                // differs from the one used to join moves to NameUpdated, which makes the first
                // init collector reload clients.
                joinState.updateState {
                    copy(
                        hasAuth = true,
                        status = if (status.isConnectedToGame() && state.user.username != username) {
                            JoinStatus.NameUpdated
                        } else status
                    )
                }
            }
            UserState.Login -> {

            }
            // Sign out tears the game down; Login needs no action here.
            UserState.Logout -> resetTrivia()
            UserState.None -> {}
        }
    }

    /**
     * The server is called only when the name changed, and joinState is updated only after that
     * call succeeds; an unchanged name is stored at once.
     */
    fun onUsernameSubmitted(username: String) {
        if (username != user.value?.username) {
            scope.launch {
                processFailure(userRepo.updateUser(null, username)).doSuccess {
                    setUsernameChangeEvent(username)
                }
            }
        } else {
            setUsernameChangeEvent(username)
        }
    }

    private fun setUsernameChangeEvent(username: String) {
        joinState.updateState {
            copy(username = username)
        }
    }

    private fun setDeviceConnected(connected: Boolean) {
        isDeviceConnected = connected
    }

    /**
     * Reads, transforms and writes back the value in separate steps, with no compare-and-set.
     */
    private fun <T> MutableStateFlow<T>.updateState(update: T.() -> T) {
        value = value.update()
    }

    private fun resetGameJobs() {
        gameJobs.forEach { it.cancel() }
        gameJobs = emptyList()
    }


    /**
     * The Leaving guard turns away nested calls, such as the one from onConnectionStatusChange
     * that iris.disconnect may trigger. Status becomes Leaving before clients are deregistered, so
     * loadIrisClients and the first collector ignore the emissions in between.
     */
    fun resetTrivia() {
        if (joinState.value.status == JoinStatus.Leaving) { return }
        engine.close()
        resetGameJobs()
        resetGameData()
        // Clears the disconnected flag that showGameError set.
        setDeviceConnected(true)
        isPlayerInTournament = false
        joinState.updateState {
            copy(status = JoinStatus.Leaving)
        }

        // Only clients that exist are deregistered.
        listOf(playerClient, scheduleClient, playerLocationClient, playerAllClient).forEach {
            if (it != null) {
                iris?.deregisterClient(it)
            }
        }
        playerClient = null
        scheduleClient = null
        playerLocationClient = null
        playerAllClient = null
        iris?.disconnect()
        iris = null
        // Inside the copy lambda, locationId is the old state's id. If it differs from the current
        // location, the flag goes back to null so the tournament check runs again; otherwise it is
        // false.
        joinState.updateState {
            val newLocalId = location.value?.id
            copy(
                locationId = newLocalId,
                hasAuth = user.value?.hasAuth.isTrue,
                showTournamentChooserScreen = if (locationId != location.value?.id) null else false,
                isIrisConnected = false,
                status = JoinStatus.Unstarted
            )
        }

        // will be called only if page is visible
        if (!isPaused && !CoreNavigator.isBackgrounded && alert.value == null && CheckedInHandler.selectedTab.value == Tab.Trivia) {
            onShow() // reloads clients
        }
    }


    /**
     * The status is read before it is reset to Unstarted, so the alert appears only when a join
     * was in progress or done and the page is visible. Retry calls loadIrisClients, which can join
     * again from Unstarted.
     */
    private fun showGameError(gameError: GameError) {
        setDeviceConnected(false)
        val status = joinState.value.status
        joinState.updateState {
            copy(status = JoinStatus.Unstarted)
        }
        logger.d { "showGameError $gameError, oldStatus: $status isPaused $isPaused, isBackgrounded: ${CoreNavigator.isBackgrounded}"
        }
        if (status.isConnectedToGame() && !isPaused && !CoreNavigator.isBackgrounded) {
            sendAlert(
                CustomAlert.Default(
                title = gameError.title,
                message = gameError.message,
                primaryButton = DynamicButton(CoreRes.strings.retry.desc(), item = {
                    loadIrisClients()
                }), secondaryButton = DynamicButton(CoreRes.strings.exitTrivia.format(AppConfig.triviaName), buttonStyle =  ButtonStyles.Text, item = {
                    CheckedInHandler.goToDefaultTabOrExit()
                })
            ))
        }
    }

    /**
     * Rebuilds the connection path from the current user and location; it returns early while
     * Leaving, without a user, or without a checked-in location.
     */
    private fun loadIrisClients() {
        runCatching {
            logger.d {
                "loadIrisClients: playerClient=$playerClient, registered=${playerClient?.isRegistered?.value}"
            }
        }.logException("dSafe")
        if (joinState.value.status == JoinStatus.Leaving) {
            runCatching {
                logger.d { "loadIrisClient: exiting since status is still leaving" }
            }.logException("dSafe")
            return
        }
        val user = user.value ?: run {
            navigate(getWelcomeScreen(false))
            return
        }
        val location = CheckedInHandler.requireLocation() ?: return

        // Iris is created once and kept; connect runs in its own coroutine, and connectToGame
        // waits for isIrisConnected rather than for that call.
        if (iris == null) {
            iris = Iris(AppConfig.currEnv.irisUrl, true, joinState.value.socket,this)
            scope.launch {
                monitorIrisConnection()
            }
        }
        // An existing player client is reused. A new one is stored only when connectToGame accepts
        // the join.
        val playerClient = playerClient ?: PlayerIrisClient(
            IrisClientCreds.PlayerSingle( playerId = user.playerId)
        )
        // Without a name, this first stores the user's username and returns. When the status is
        // WaitingToJoin or NameUpdated, that emission makes the first init collector call this
        // method again with the name set.
        if (joinState.value.username.isEmpty()) {
            joinState.updateState {
                copy(username = user.username)
            }
            return
        }
        connectToGame(playerClient, joinState.value.username, location)
    }

    private suspend fun monitorIrisConnection() {
        // falseOrNull takes both false and null as failure, so a failed or missing connect drops
        // Iris and raises the Disconnected error.
        if (iris?.connect().falseOrNull()) {
            iris = null
            showGameError(GameError.Disconnected)
        }
    }

    private fun connectToGame(
        playerClient: PlayerIrisClient,
        username: String,
        location: BaseLocation
    ) {
        // Unstarted, WaitingToJoin and NameUpdated start a join. Joined rejoins only when
        // isPlayerInTournament is true, moving a regular player into tournament play. Joining,
        // JoinedTournament and Leaving refuse.
        if (when(joinState.value.status) {
                JoinStatus.Unstarted,
                JoinStatus.WaitingToJoin,
                JoinStatus.NameUpdated -> true
                JoinStatus.Joining,
                JoinStatus.JoinedTournament,
                JoinStatus.Leaving -> false
                JoinStatus.Joined ->
                    isPlayerInTournament
            }) {

            // Set right away, before any suspension, so repeated calls are refused by the check
            // above.
            joinState.updateState {
                copy(status = JoinStatus.Joining)
            }

            // Player details load on their own while the join goes on, and may set
            // isPlayerInTournament before the flag is read below.
            scope.launch {
                getTournamentPlayerDetails()
            }
            this.playerClient = playerClient
            scope.launch {
                runCatching {
                    // Suspends until Iris is connected, so the client is never registered on a
                    // connection that is not up yet.
                    joinState.first { joinState -> joinState.isIrisConnected }

                    // If iris is null at this point, the !! throws and the failure handler below
                    // resets trivia.
                    iris!!.registerClient(playerClient)

                    playerClient.isRegistered.first { it }
                    playerClient.connectToGame(
                        username = username,
                        location = location,
                        tournamentPlayer = isPlayerInTournament
                    )

                    // On a failed join, TRIVIA_OFFLINE maps to DeviceOffline and any other code to
                    // FailToJoinUser. showGameError sets Unstarted, and the coroutine ends.
                    val gameJoined = playerClient.gameJoined.first().onFailureWith {
                        when (ServerResultCode.getFromId((it.error as? BaseError.ResultError)?.code)) {
                            ServerResultCode.TRIVIA_OFFLINE -> showGameError(TriviaHandler.GameError.DeviceOffline)
                            else -> showGameError(TriviaHandler.GameError.FailToJoinUser)
                        }
                    }.dataOrNull ?: return@launch
                    joinState.value = joinState.value.copy(
                        status = if (isPlayerInTournament)
                            TriviaHandler.JoinStatus.JoinedTournament
                        else
                            TriviaHandler.JoinStatus.Joined
                    )
                    setDeviceConnected(connected = true)
                    onJoinGame(gameJoined.gameDetails)
                    // Replaced after onJoinGame, because onJoinGame resets answerList to
                    // placeholders.
                    answerList = gameJoined.answerHistory

                    logger.dSafe {
                        "JS - got new game data $gameJoined, \n" +
                            "originalKey=${gameJoined.gameDetails.answerKey}\n" +
                            "scrambledAnswerKey=${gameJoined.gameDetails.scrambledAnswerKey}"
                    }

                    // Only answers up to the last finished question are shown.
                    answerHistory = gameJoined.answerHistory.take((engine.lastFinishedQuestion?.qIdx?.plus(1)).orZero())
                        .mapIndexed { index, answer ->
                            AnswerHistory(
                                question = gameJoined.gameDetails.questionList[index],
                                score = answer.score,
                                wasCorrect = answer.isCorrect
                            )
                        }
                    // A negative sum is shown as zero.
                    _totalScore.value = answerHistory.sumOf { it.score }.coerceAtLeast(0)

                    logger.dSafe { "JS - joined answerHistory $answerHistory" }

                    playGame(
                        playerClient = playerClient,
                        gameDetails = gameJoined.gameDetails,
                        scheduleId = gameJoined.scheduleId,
                        locationId = location.id
                    )
                    // Runs after playGame has registered the schedule client, so getSchedules has
                    // a client to use.
                    getTournamentSchedule()
                }.logException("Exception in connecting to game: restarting trivia").onFailure {
                    resetTrivia()
                }
            }
        }
    }

    /**
     * Registers the per-game clients and starts the collectors that turn server and engine events
     * into screens, resets and scores.
     */
    private suspend fun playGame(
        playerClient: PlayerIrisClient,
        gameDetails: GameDetails,
        scheduleId: Int,
        locationId: Int
    ) {
        if (BackendManager.isDebug) {
            sendAlert(CustomAlert.TextInput(false,
                futureTimeText = "Time Elapsed in seconds".desc(),
                confirmText = "Set".desc(),
                title = "Force Trivia to Specific Time?".desc(),
                message = "Question 6 Start - 334\n Question 7 Start - 563\nQuestion 12 Start - 870".desc(),
                cancelButton = DynamicButton("Nope".desc(), item = { }, buttonStyle = ButtonStyles.Text)
            ) {
               // Text that is not a number falls back to the game's own elapsed time.
               engine.sync(it.toDoubleOrNull()?:gameDetails.elapsedTime, true)
            })
        }
        // Collectors from an earlier game are cancelled before new ones start.
        resetGameJobs()

        val newScheduleClient = ScheduleIrisClient(IrisClientCreds.PlayerSchedule(scheduleId), locationId)
        scheduleClient = newScheduleClient
        val newPlayerAllClient = PlayerAllClient(IrisClientCreds.PlayerAll)
        playerAllClient = newPlayerAllClient
        iris?.registerClient(newScheduleClient)
        iris?.registerClient(newPlayerAllClient)

        val newPlayerLocationClient = PlayerLocationClient(IrisClientCreds.PlayerLocation(playerClient.creds.playerId, locationId))
        playerLocationClient = newPlayerLocationClient
        iris?.registerClient(newPlayerLocationClient)
        // Every collector below starts only after the schedule client reports it is registered.
        newScheduleClient.isRegistered.first { it }

        val jobs = mutableListOf<Job>()
        jobs.add(scope.launch {
            TriviaHandler.engine.currState.collectLatest { state ->
                // Ignore updates right before the countdown ends, except GameFinished
                if (TriviaHandler.timeUntilNextEvent.timeUntilSec <= 1.0 && state != TriviaEngine.GameState.GameFinished) return@collectLatest

                when (state) {
                    is TriviaEngine.GameState.GameStarted -> {
                        val details = TriviaHandler.currGame
                        TriviaHandler.navigate(
                            TriviaScreen.WaitNextGameScreen(
                                (details?.name ?: "").desc()
                            )
                        )
                    }

                    is TriviaEngine.GameState.ShowQuestion -> TriviaHandler.showQuestion(state.qIdx)
                    is TriviaEngine.GameState.ShowAnswers -> TriviaHandler.showAnswers(state.qIdx)
                    is TriviaEngine.GameState.ShowCorrectAnswer -> TriviaHandler.onAnswerTimeEnded()
                    is TriviaEngine.GameState.WaitNextQuestion -> {
                        TriviaHandler.navigate(
                            TriviaScreen.WaitNextQuestionScreen(state.nextIdx + 1)
                        )
                    }

                    is TriviaEngine.GameState.MidGameBreak -> {
                        TriviaHandler.navigate(TriviaScreen.MidGameBreakScreen)
                    }

                    is TriviaEngine.GameState.GameFinished -> {
                        TriviaHandler.navigate(TriviaScreen.GameFinishedScreen)
                    }

                    is TriviaEngine.GameState.WaitNextGame -> {
                        // nothing to do
                    }

                    // Each launch is appended to the shared jobs list and not awaited, so the
                    // collector goes on before resetIfGameUnchanged finishes.
                    TriviaEngine.GameState.WaitNextGameIn2Sec -> {
                        // jobs is a val MutableList, so += adds to it in place. Since gameJobs
                        // holds the same list, resetGameJobs also cancels jobs added after
                        // playGame returns.
                        jobs += TriviaHandler.scope.launch {
                            resetIfGameUnchanged()
                        }
                    }
                }
            }
        })
        jobs.add(scope.launch {
            newScheduleClient.gameDetails
                // Ignore null details
                .filterNotNull()
                .collectLatest { details ->
                    logger.dSafe { "JS - new game has started $details" }

                    // A new game from the schedule client resets scores and answers and resyncs
                    // the engine.
                    TriviaHandler.onJoinGame(details)

                    // The job is recorded in jobs; the schedule refresh runs 20 seconds later.
                    jobs += TriviaHandler.scope.launch {
                        delay(20.seconds)
                        TriviaHandler.getTournamentSchedule()
                    }
                }
        })
        jobs.add(scope.launch {
            newScheduleClient.showQuestion.collectLatest { question ->
                TriviaHandler.engine.sync(question.elapsedTime, false)
            }
        })
        jobs.add(scope.launch {
            // Nothing is shown until both flows have emitted once; after that, each emission pairs
            // with the other flow's latest value. Both values are paired unchanged, including nulls.
            playerClient.endOfGameStats.combine(
                newScheduleClient.nextGamesSchedule
            ) { endOfGameStats, nextGamesSchedule -> endOfGameStats to nextGamesSchedule }
                .collectLatest { statsPlus ->
                    val stats = statsPlus.first
                    val schedule = statsPlus.second
                    if (stats != null && schedule != null) {
                        // Stats are shown only once both values are non-null.
                        TriviaHandler.navigate(TriviaScreen.GameStatsScreen(stats, schedule.nextGames))
                    }
                }
        })
        jobs.add(scope.launch {
            newPlayerAllClient.restartTrivia.collectLatest {
                resetTrivia()
            }
        })
        jobs.add(scope.launch {
            playerClient.restartTrivia.collectLatest {
                resetTrivia()
            }
        })
        jobs.add(scope.launch {
            newPlayerLocationClient.scheduleIdChange.collectLatest {
                // A different schedule id means this device moved to another schedule, so trivia
                // restarts.
                if (scheduleId != it) {
                    resetTrivia()
                }
            }
        })
        jobs.add(scope.launch {
            // Each emitted rank overwrites the previous one.
            newPlayerLocationClient.userLocalRank.collectLatest { newRank ->
                TriviaHandler._localRank.value = newRank
            }
        })
        // Assigns the same list object, not a copy.
        gameJobs = jobs
    }

    // Resets trivia when the current event has not moved on after ten seconds, or the game is gone
    private suspend fun resetIfGameUnchanged() {
        // The event index is captured before the wait. If it is 3 and is still 3 after ten
        // seconds, trivia resets; if onJoinGame has moved currGame to index 4, nothing happens.
        val gameIdToCheck = currGame?.eventIndex
        delay(10.seconds)
        if (currGame != null) {
            if (currGame?.eventIndex == gameIdToCheck) {
                resetTrivia()
            }
        } else {
            resetTrivia()
        }
    }

    /**
     * Used both for the first join and for each new game from the schedule client. Game data is
     * cleared before the engine is synced to the game's elapsed time.
     */
    private fun onJoinGame(game: GameDetails) {
        resetGameData()

        setCurrGame(game)
        engine.sync(game.elapsedTime, true)
        playerClient?.setEventIndex(game.eventIndex)
    }


    // sends the answer list with the given answer in place
    private fun submitAnswer(answer: Answer) {
        runCatching {
            logger.d { "submitting answer $answer, currList $answerList" }
        }.logException("dSafe")
        // The entry at questionNum - 1 is swapped, so question 3 replaces index 2. questionNum has
        // to lie between 1 and the list size, or removeAt throws.
        val newList = answerList.toMutableList().let {
            it.removeAt(answer.questionNum - 1)
            it.add(answer.questionNum - 1, answer)
            it
        }

        // The list is stored even if it cannot be sent; with no player client, the Disconnected
        // error is shown.
        answerList = newList
        playerClient?.submitAnswer(newList)
            ?: showGameError(GameError.Disconnected)
    }

    override fun onConnectionStatusChange(isConnect: Boolean, isExpected: Boolean) {
        runCatching {
            logger.d { "${getTAG()} onConnectionStatusChange  - joinState=${joinState.value} " }
        }.logException("dSafe")
        // A drop clears the game subtitle and resets trivia before the flag is recorded. On the
        // next true, the first init collector sees the reconnect edge and reloads the clients.
        if (!isConnect) {
            _navBar.value = _navBar.value.copy(
                subtitle = emptyStringDesc
            )
            resetTrivia()
        }
        joinState.updateState {
            copy(isIrisConnected = isConnect)
        }
    }

    private fun connectPlayerToTournament() {
        // True only while the player's tournament status is Running. With status Joined, this lets
        // connectToGame rejoin as a tournament player.
        isPlayerInTournament = tournamentMgr.tournamentPlayerDetails.value?.status == TournamentStatus.Running
        playerClient?.let { player->
            val location = location.value
            if (location != null) {
                // Uses the account's username, not the one stored in joinState.
                connectToGame(player, user.value?.username ?: "", location)
            }
        }

    }

    /**
     * Does nothing until a location and a schedule client exist, which happens after playGame. The
     * indicator is shown only for a first load on the selected Schedule tab, and always cleared at
     * the end.
     */
    fun getSchedules() {
        scope.launch {
            val locationId = location.value?.id ?: return@launch
            val client = scheduleClient ?: return@launch

            if (_selectedTab.value == TriviaScreen.Tab.Schedule && _schedules.value == null) {
                updateIsLoading(LoadingStatus.Small)
            }
            processFailureForTab(
                result = tournamentMgr.getSchedules(
                    scheduleId = client.creds.scheduleId,
                    locationId = locationId
                ),
                tab = TriviaScreen.Tab.Schedule
            ).doSuccess { result ->
                _schedules.value = result
            }
            updateIsLoading(LoadingStatus.None)
        }
    }

    fun joinTournament() {
        launchWithLoading {
            joinTournamentSuspend()
        }
    }

    /**
     * Returns quietly when the location has no TRIVIA device or user validation fails. On success,
     * the player is connected as a tournament player and the tab selection is cleared.
     */
    suspend fun joinTournamentSuspend() {
        val deviceId = location.value?.devices?.firstOrNull {
            it.deviceType == Device.Type.TRIVIA
        }?.deviceId?.toInt() ?: return
        if (!verifyUserValidation()) {
            return
        }
        val joinResult = tournamentMgr.joinTournament(deviceId)
        processFailureForTab(joinResult).doSuccess {
            connectPlayerToTournament()
            clearSelectedTab()
        }
    }

    /**
     * Looks up the tournament schedule by the location's trivia device and hands a success to
     * tournamentScheduleSuccess.
     */
    fun getTournamentSchedule() {
        scope.launch {
            val triviaId = location.value?.devices?.
            first { it.deviceType == Device.Type.TRIVIA }?.deviceId?.toInt() ?: return@launch
            val scheduleResult = tournamentMgr.getTournamentSchedule(triviaId)
            scheduleResult.doSuccess(tournamentScheduleSuccess())
        }
    }

    /**
     * With an upcoming tournament, the tab is added; without one, the tab is removed and the
     * player is treated as not in a tournament. Standings, scores and summary load in their own
     * coroutines, while player details are awaited here.
     */
    private fun tournamentScheduleSuccess(): suspend (TournamentScheduleDetails) -> Unit = { result ->
        if (result.nextTournament != null) {
            addTab(TriviaScreen.Tab.Tournament)
        } else {
            _availableTabs.value -= TriviaScreen.Tab.Tournament
            isPlayerInTournament = false
        }

        getTournamentStandings()
        getTournamentScores()
        getTournamentSummary()
        getTournamentPlayerDetails()
    }

    /**
     * The two standings calls run one after the other, and each failure is reported separately.
     */
    fun getTournamentStandings() {
        scope.launch {
            var result = tournamentMgr.getTournamentStandings()
            processFailureForTab(result)
            result = tournamentMgr.getTournamentWinnersStandings()
            processFailureForTab(result)
        }
    }

    fun getTournamentScores() {
        scope.launch {
            val scoreResult = tournamentMgr.getTournamentScores()
            processFailureForTab(scoreResult)
        }
    }

    fun getTournamentSummary() {
        scope.launch {
            val result = tournamentMgr.getTournamentSummary()
            processFailureForTab(result)
        }
    }

    /**
     * A success adds the Tournament tab. A player who has a last day joined is handed to
     * connectPlayerToTournament, which still requires a Running status; other players are marked
     * as not in a tournament.
     */
    suspend fun getTournamentPlayerDetails() {
        processFailureForTab(tournamentMgr.getTournamentPlayerDetails()).doSuccess { playerDetails ->
            addTab(TriviaScreen.Tab.Tournament)
            if (playerDetails.playerStatus.lastDayJoined != null) {
                connectPlayerToTournament()
            } else {
                isPlayerInTournament = false
            }
        }
    }

    // failures are only shown while the given tab or the join screen is visible
    @JvmName("processFailureForTabOf")
    private fun <T> processFailureForTab(result: Completed<T>, tab: TriviaScreen.Tab = TriviaScreen.Tab.Tournament): Completed<T> =
        result.processFailureForTab(tab)

    /**
     * As JVM methods, the wrapper above and this extension would both take (Completed, Tab), which
     * is why the wrapper has a JvmName. Failures are reported only when the given tab is selected
     * or the join screen is open.
     */
    private fun <T> Completed<T>.processFailureForTab(tab: TriviaScreen.Tab = TriviaScreen.Tab.Tournament): Completed<T> {
        if (_selectedTab.value == tab || screen.value is TriviaScreen.JoinTournamentScreen) {
            processFailure()
        }
        // Returns its receiver so doSuccess can be chained whether or not the failure was shown.
        return this
    }

    override fun sendScreenVisitedEvent(screen: TriviaScreen) {

    }
}
