package com.bradanix.core_kmm.barlink.data

import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import kotlinx.serialization.Serializable

/**
 * A venue's weekly trivia schedule, one event list per weekday; day index 0 is Sunday.
 */
@Serializable
data class TriviaSchedules(
    val locationId: Int = 0,
    val sunday: List<Event> = emptyList(),
    val monday: List<Event> = emptyList(),
    val tuesday: List<Event> = emptyList(),
    val wednesday: List<Event> = emptyList(),
    val thursday: List<Event> = emptyList(),
    val friday: List<Event> = emptyList(),
    val saturday: List<Event> = emptyList(),
) {
    data class TriviaDay(val dayIndex: Int, val eventsList: List<Event>)

    private val now get() = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault())

    /** Today, 0 (Sunday) to 6. */
    val todayIndex: Int get() = (now.dayOfWeek.ordinal + 1) % 7

    fun indexToDays(index: Int) =
        TriviaDay(index, listOf(sunday, monday, tuesday, wednesday, thursday, friday, saturday).getOrElse(index) { emptyList() })

    /** Today's event that started last, null before the first one. */
    val currEvent: Event? get() = now.let { t ->
        indexToDays(todayIndex).eventsList.lastOrNull { it.startTimeHours * 60 + it.startTimeMinutes <= t.hour * 60 + t.minute }
    }
}
