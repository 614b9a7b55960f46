/*
 * Defines the closed set of trivia screen states a viewmodel can emit, each carrying only what its
 * view needs, such as callbacks, username input, a question, or stats with upcoming games.
 * Payload-free states are singletons. A nested Tab enum pairs each tab with its icon and label.
 */
package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.CoreRes
import com.bradanix.core_kmm.barlink.data.GameInfo
import com.bradanix.core_kmm.barlink.data.GameStats
import com.bradanix.core_kmm.barlink.data.Question
import com.bradanix.core_kmm.shared.ui.DynamicScreenData
import com.bradanix.core_kmm.shared.util.emptyStringDesc
import com.bradanix.core_kmm.shared.util.toDesc
import com.bradanix.core_kmm.shared.viewModel.Screen
import dev.icerock.moko.resources.desc.StringDesc
import dev.icerock.moko.resources.desc.desc
import dev.icerock.moko.resources.desc.image.ImageDescResource
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Being sealed, a when over TriviaScreen can match every subtype without an else branch.
 */
sealed class TriviaScreen : Screen() {

    /**
     * Lambdas compare by reference, so two instances are equal only when they hold the same
     * callback objects.
     */
    data class TournamentChooserScreen(
        val joinClickAction: () -> Unit,
        val playClickAction: () -> Unit,
    ) : TriviaScreen()

    data class JoinTournamentScreen(
        val clickAction: () -> Unit,
    ) : TriviaScreen()

    data class UsernameScreen(
        val userName: MutableStateFlow<String>,
        val data: DynamicScreenData,
        val footer: StringDesc
    ) : TriviaScreen()

    data class WelcomeTriviaScreen(
        val screenData: DynamicScreenData,
        val messages: List<StringDesc>,
    ) : TriviaScreen()

    data class QuestionScreen(val question: Question) : TriviaScreen()

    data class WaitNextQuestionScreen(val questionIndex: Int) : TriviaScreen()

    data class WaitNextGameScreen(val nextGame: StringDesc) : TriviaScreen()

    data class GameStatsScreen(
        val stats: GameStats,
        val nextGames: List<GameInfo>
    ) : TriviaScreen()

    data object WaitToJoinScreen : TriviaScreen()

    data object MidGameBreakScreen : TriviaScreen()

    data object GameFinishedScreen : TriviaScreen()

    enum class Tab(val icon: ImageDescResource, val label: StringDesc) {
        History(CoreRes.images.ic_history.toDesc(), CoreRes.strings.history.desc()),
        Schedule(CoreRes.images.calendar.toDesc(), CoreRes.strings.schedule.desc()),
        Tournament(CoreRes.images.trophy.toDesc(), CoreRes.strings.tournament.desc()),
        Unselected(CoreRes.images.BackArrow.toDesc(), emptyStringDesc);

        fun isUnselected(): Boolean {
            return this == Unselected
        }
    }
}
