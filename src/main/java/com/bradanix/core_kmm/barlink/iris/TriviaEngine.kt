/*
 * Drives a fixed trivia-game timeline by turning a precomputed list of timed events into a
 * StateFlow of game states. sync maps an elapsed game time in seconds to the current event and
 * stores a wall-clock base time. It then calls run, which starts a coroutine that sleeps until
 * each following event and publishes it. timeUntilNextEvent and lastFinishedQuestion read the
 * shared lastIdx and baseTime, so they reflect whatever sync and the loop last set. close stops
 * the loop, and only sync starts it.
 */
package com.bradanix.core_kmm.barlink.iris

import com.bradanix.core_kmm.barlink.util.nowMillis
import com.bradanix.core_kmm.barlink.util.toMillis
import com.bradanix.core_kmm.shared.util.ScopeHolder
import com.bradanix.core_kmm.shared.util.getTAG
import com.bradanix.core_kmm.shared.util.logger
import com.bradanix.core_kmm.shared.util.orZero
import kotlin.math.abs
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class TriviaEngine: ScopeHolder() {
    /**
     * Wall-clock milliseconds at which game time 0 fell; only sync sets it.
     */
    private var baseTime: Long = 0L

    // Game timeline: 12 questions, a break after the 6th, then the wait for the next game
    private val timeMap: List<Event> = buildList {
        add(Event(0.0, GameState.GameStarted))
        var startTime = WAIT_NEXT_GAME_TIME
        for (qIdx in 0 until 12) {
            add(Event(startTime, GameState.ShowQuestion(qIdx)))
            val answersTime = startTime + SHOW_QUESTION_TIME
            add(Event(answersTime, GameState.ShowAnswers(qIdx)))
            val correctTime = answersTime + MAX_ANSWER_TIME
            add(Event(correctTime, GameState.ShowCorrectAnswer(qIdx)))
            val afterCorrectTime = correctTime + SHOW_CORRECT_TIME
            val nextIdx = qIdx + 1
            val waitTime = when (nextIdx) {
                6 -> {
                    add(Event(afterCorrectTime, GameState.MidGameBreak))
                    MID_GAME_TIME
                }
                // After the last question no wait is added, so GameFinished lands at that
                // question's afterCorrectTime.
                12 -> 0.0
                else -> {
                    // questions 3 and 9 get an extra answer time of waiting
                    val extra = MAX_ANSWER_TIME.takeIf { nextIdx == 3 || nextIdx == 9 }.orZero().toDouble()
                    add(Event(afterCorrectTime, GameState.WaitNextQuestion(nextIdx)))
                    TIME_BEFORE_NEXT_QUESTION + extra
                }
            }
            startTime = afterCorrectTime + waitTime
        }
        add(Event(startTime, GameState.GameFinished))
        val waitNextGameTime = startTime + 0.5
        add(Event(waitNextGameTime, GameState.WaitNextGame))
        // This is 306 seconds after WaitNextGame, two seconds before TIME_BETWEEN_GAMES has
        // passed.
        add(Event(waitNextGameTime + (TIME_BETWEEN_GAMES - 2), GameState.WaitNextGameIn2Sec))
    }

    private val _currState = MutableStateFlow(timeMap.first().state)
    val currState = _currState.asStateFlow()

    /**
     * Index in timeMap of the event currently shown.
     */
    private var lastIdx = 0

    /**
     * Wraps to the first event once the last event is current.
     */
    private val nextEvt: Event
        get() = timeMap.getOrNull(lastIdx + 1) ?: timeMap.first()

    val timeUntilNextEvent: WaitTime
        get() = WaitTime(
            totalSec = nextEvt.startTime - timeMap[lastIdx].startTime,
            timeUntilSec = nextEvt.startTime + ((baseTime - nowMillis()).toDouble() / 1000.0)
        )

    val lastFinishedQuestion: GameState.ShowCorrectAnswer?
        get() {
            // Next event to find the time bounds
            val nextEvt = nextEvt
            // Find most recent ShowCorrectAnswer event before next event
            return timeMap.findLast { it.startTime < nextEvt.startTime && it.state is GameState.ShowCorrectAnswer }
                ?.state as? GameState.ShowCorrectAnswer
        }

    fun sync(elapsedTime: Double, force: Boolean) {
        val newBaseTime = nowMillis() - toMillis(elapsedTime)
        // Both values are whole milliseconds, so an unforced sync only goes on when the computed
        // base is unchanged.
        if (!force && abs((newBaseTime - baseTime)) >= 0.5) {
            // not forced and the base time differs: keep the current timing
            return
        }

        baseTime = newBaseTime
        // Find first event after elapsedTime
        val idx = timeMap.indexOfFirst { elapsedTime <= it.startTime }.let { if (it < 0) timeMap.size else it }

        if (elapsedTime == timeMap.getOrNull(idx)?.startTime) {
            lastIdx   = idx    // current == idx
        } else {
            // Elapsed times before 0 still land on the first event.
            lastIdx   = (idx - 1).coerceAtLeast(0)  // current < idx
        }
        _currState.value = timeMap[lastIdx].state
        logger.debug { "${getTAG()} joinGame elapsedTime: $elapsedTime, lastEvt: ${timeMap[lastIdx]} nextEvt: $nextEvt" }

        // Restarts the timer loop from the new lastIdx.
        run()
    }

    private fun run() {
        // Cancels any earlier loop so only one coroutine advances lastIdx.
        close()
        scope.launch {
            // A fresh collector gets the current value at once, and each state published below
            // restarts this block. Consecutive states always differ, so no update is dropped.
            _currState.collectLatest { state ->
                val nextEvt = timeMap.getOrNull(lastIdx + 1) ?: run { close();return@collectLatest }
                logger.debug { "new currState last $state, next $nextEvt, waitTime: ${timeUntilNextEvent.timeUntilSec}, elapsedTime: ${nowMillis() - baseTime}" }
                // A past-due event gives a non-positive delay, which returns at once, so the loop
                // catches up through missed events.
                delay(toMillis(timeUntilNextEvent.timeUntilSec))
                lastIdx += 1
                _currState.value = nextEvt.state
            }
        }
    }

    fun close() {
        logger.debug { "${getTAG()} close" }
        // Cancels only the children, leaving the scope usable for the next run.
        scope.coroutineContext.cancelChildren()
    }

    data class Event(
        val startTime: Double,
        val state:     GameState
    )

    sealed class GameState {
        data object GameStarted : GameState()
        data object MidGameBreak : GameState()

        data object WaitNextGameIn2Sec : GameState()
        data object WaitNextGame : GameState()
        data object GameFinished : GameState()

        data class ShowQuestion(val qIdx: Int) : GameState()
        data class ShowAnswers(val qIdx: Int) : GameState()
        data class ShowCorrectAnswer(val qIdx: Int) : GameState()
        data class WaitNextQuestion(val nextIdx: Int) : GameState()
    }

    companion object {
        const val PROGRESS_TIME = 10                                            // 10 second
        /**
         * 200 seconds.
         */
        val MID_GAME_TIME: Double = (3.toDuration(DurationUnit.MINUTES) + 20.toDuration(DurationUnit.SECONDS)).inWholeSeconds.toDouble()                 // 03 min 20 sec

        const val MAX_ANSWER_TIME = 16.5
        const val WAIT_NEXT_GAME_TIME = 35.0

        const val SHOW_QUESTION_TIME = 8
        const val SHOW_CORRECT_TIME = 5
        const val TIME_BEFORE_NEXT_QUESTION = 27 // Show Correct + next Question Preparing time

        /**
         * 308 seconds.
         */
        val TIME_BETWEEN_GAMES: Double = (5.toDuration(DurationUnit.MINUTES) + 8.toDuration(DurationUnit.SECONDS)).inWholeSeconds.toDouble()                           //  05 min 08 sec
    }
}
