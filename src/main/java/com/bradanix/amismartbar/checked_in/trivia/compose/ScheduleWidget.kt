/*
 * Renders a weekly trivia schedule: a row of seven day cards, and below it either an error message
 * with a retry button or a scrollable list of the chosen day's events. ScheduleWidget owns the
 * selected-day state, seeded from schedules.todayIndex, and hands that same MutableIntState to
 * every DayCard. A tap writes the new index into it, which recomposes the widget, and indexToDays
 * is asked again for the new day. When schedules is null or indexToDays returns null, the retry
 * button forwards to the caller's onClick. ScheduleEventsList scrolls to the current event, and
 * ScheduleEvents draws each row, marking the current one with a gradient.
 */
package com.bradanix.amismartbar.checked_in.trivia.compose

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.bradanix.amismartbar.R
import com.bradanix.core_kmm.barlink.data.Event
import com.bradanix.core_kmm.barlink.data.TriviaSchedules
import com.bradanix.core_kmm.shared.ui.angledGradientBackground
import com.bradanix.core_kmm.shared.ui.getStringRes
import com.bradanix.core_kmm.shared.ui.getXsp
import com.bradanix.core_kmm.shared.ui.noRippleClickable

import kotlin.math.abs

/**
 * Passes no schedules, so days is null and the preview shows the error text and retry button under
 * the day selector.
 */
@Composable
@Preview
fun ScheduleWidgetPreview()
{
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        ScheduleWidget()
    }
}

@Composable
fun ScheduleWidget(
    schedules: TriviaSchedules? = null,
    onClick: () -> Unit = {}
) {
    // remember has no keys, so todayIndex is read only on first composition and a later schedules
    // value does not reset the selection; a null schedules or todayIndex starts the selection at
    // 0.
    var selectedDayIndex = remember { mutableIntStateOf(schedules?.todayIndex?:0) }
    // Read on every recomposition, so a new index written by a DayCard tap is looked up here
    // straight away.
    val days = schedules?.indexToDays(selectedDayIndex.intValue)

    Column (
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Drawn above both branches, so the user can still switch days while the error message is
        // shown.
        ScheduleDaySelectWidget(selectedDayIndex)
        if (days == null) {
            Text(
                text = getStringRes(R.string.triviaScheduleErrorMessage),
                modifier = Modifier.padding(16.dp) ,
                style = TextStyle(
                    color = Color.White,
                    fontSize = getXsp(24),
                    textAlign = TextAlign.Center
                )
            )
            // Only calls the caller's onClick; this widget does not reload anything itself.
            TextButton(
                onClick = { onClick() }
            ) {
                Text(
                    text = getStringRes(R.string.retry),
                    style = TextStyle(
                        color = Color.White,
                        fontSize = getXsp(16)
                    )
                )
            }
        } else {
            // Reached only when days is non-null, and that can only happen when schedules is
            // non-null.
            ScheduleEventsList(events = days.eventsList, currentEvent = schedules.currEvent)
        }
    }
}

@Composable
fun ScheduleDaySelectWidget(selectedIndex: MutableIntState) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                horizontal = 8.dp,
                vertical = 16.dp
            ),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Indices 0 to 6 map to Sunday through Saturday in DayCard; if the selected index is
        // outside this range, no card is highlighted.
        for (i in 0..6) {
            DayCard(i, selectedIndex)
        }
    }
}

@Composable
fun DayCard(index: Int, selectedIndex: MutableIntState){
    // The selected card gets the gradient and a fixed 60dp height, and the other cards fade with
    // their distance from it. For example, with index 3 selected, cards 2 and 4 are at distance 1
    // and get alpha 0x26, card 5 is at distance 2 and gets 0x17, and card 0 is at distance 3 and
    // falls to 0x0F.
    Box(
        modifier = Modifier
            .width(46.dp)
            .clip(RoundedCornerShape(8.dp))
            .then(
                if (index == selectedIndex.intValue) {
                    Modifier
                        .angledGradientBackground(
                            colors = listOf(
                                Color(0xFF464395),
                                Color(0xFF9A2B39)
                            ),
                            angle = 235f
                        )
                        .height(60.dp)
                } else { Modifier
                    .background(
                        when (abs(selectedIndex.intValue - index)) {
                            1 -> {Color(0x26FFFFFF)}
                            2 -> { Color(0x17FFFFFF)}
                            else -> {Color(0x0FFFFFFF)}
                        }
                    ) }
            )
            .padding(
                vertical = 16.dp
            )
            .noRippleClickable{
                // Writes into the shared state, which recomposes every card and the days lookup in
                // ScheduleWidget.
                selectedIndex.intValue = index
            },
        contentAlignment = Alignment.Center
    ) {
        // The empty else only applies to indices outside 0 to 6, which ScheduleDaySelectWidget
        // never passes.
        Text(
            text = when (index){
                0 -> getStringRes(R.string.sunday_short)
                1 -> getStringRes(R.string.monday_short)
                2 -> getStringRes(R.string.tuesday_short)
                3 -> getStringRes(R.string.wednesday_short)
                4 -> getStringRes(R.string.thursday_short)
                5 -> getStringRes(R.string.friday_short)
                6 -> getStringRes(R.string.saturday_short)
                else -> {""}
                     },
            style = TextStyle(
                color = if(index == selectedIndex.intValue) Color.White else Color(0x80FFFFFF),
                fontSize = getXsp(14),
                fontWeight = if(index == selectedIndex.intValue) FontWeight.Bold else FontWeight(400)
            )
        )
    }
}

@Composable
fun ScheduleEventsList(events: List<Event>, currentEvent: Event?) {
    // The list state is not keyed on events, so switching days keeps the scroll position unless
    // the effect below scrolls.
    val listState = rememberLazyListState()

    // Keyed only on currentEvent, compared by equality, so changing the day alone does not rerun
    // this scroll.
    LaunchedEffect(currentEvent) {
        // contains and indexOf both use equals; if events holds duplicates, indexOf picks the
        // first match.
        if(currentEvent != null && events.contains(currentEvent)) {
            listState.animateScrollToItem(events.indexOf(currentEvent))
        }
    }

    TriviaBox(modifier = Modifier.padding(horizontal = 16.dp)) {
        LazyColumn(
            modifier = Modifier
                .fillMaxSize(),
            state = listState,
            verticalArrangement = Arrangement.spacedBy(
                space = 15.dp,
                alignment = Alignment.CenterVertically
            ),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // An empty item at each end, combined with spacedBy, gives a 15dp gap before the first
            // event and after the last.
            item { }
            items(events) { eventsItem ->
                ScheduleEvents(
                    time = eventsItem.startTime,
                    title = eventsItem.eventName,
                    subtitle = null,
                    isCurrent = if (currentEvent != null){
                        // Uses equality, not identity, so an equal Event from a different instance
                        // is still marked as current.
                        currentEvent == eventsItem
                    } else {
                        false
                    }
                )
            }

            item { }
        }
    }
}

/**
 * Draws one schedule row: the start time on the left, and a card holding the title that fills the
 * remaining width.
 */
@Composable
fun ScheduleEvents(
    time: String,
    title: String,
    subtitle: String?,
    isCurrent: Boolean
) {
    Row(
        modifier = Modifier.padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(20.dp, Alignment.Start),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = time,
            style = TextStyle(
                color = Color.White,
                fontSize = getXsp(14),
                fontWeight = FontWeight(500),
                textAlign = TextAlign.Center
            )
        )
        // Modifier order sets the layering. The 10% white base is drawn first, the gradient for
        // the current row goes over it, then the border, and the padding comes last so all of them
        // cover the padded area.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    color = Color.White.copy(alpha = 0.1f),
                    shape = RoundedCornerShape(8.dp)
                )
                .then(
                    if (isCurrent) {
                        Modifier.angledGradientBackground(
                            colors = listOf(
                                Color(0xFF464395),
                                Color(0xFF9A2B39)
                            ),
                            angle = 269f,
                            shape = RoundedCornerShape(8.dp)
                        )
                    } else {
                        Modifier
                    }
                )
                .border(
                    border = BorderStroke(1.dp, Color(0x38FFFFFF)),
                    shape = RoundedCornerShape(8.dp)
                )
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = title,
                style = TextStyle(
                    color = Color.White,
                    fontSize = getXsp(16),
                    fontWeight = FontWeight(400)
                )
            )
            // A subtitle is shown only on the current row, and only when one is given.
            if (isCurrent && subtitle != null) {
                Text(
                    text = subtitle, style = TextStyle(
                        color = Color.White,
                        fontSize = getXsp(14),
                        fontWeight = FontWeight(300)
                    )
                )
            }
        }
    }
}
