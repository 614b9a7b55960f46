package com.bradanix.core_kmm.barlink.data

import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import kotlinx.serialization.Serializable

/**
 * A venue's weekly trivia schedule; day 0 is Sunday.
 */
@Serializable
data class TriviaSchedules(
    val locationId: Int = 0,
    val days: List<TriviaDay> = emptyList(),
) {
    @Serializable
    data class TriviaDay(val dayOfWeek: Int, val eventsList: List<Event> = emptyList())

    private val now get() = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault())

    /** Today, 0 (Sunday) to 6. */
    val todayIndex: Int get() = now.dayOfWeek.ordinal.plus(1) % 7

    fun indexToDays(index: Int): TriviaDay = days.firstOrNull { it.dayOfWeek == index } ?: TriviaDay(index)

    /** Today's event that started last, null before the first one. */
    val currEvent: Event? get() = now.let { t ->
        indexToDays(todayIndex).eventsList.lastOrNull { it.startTimeHours * 60 + it.startTimeMinutes <= t.hour * 60 + t.minute }
    }
}
