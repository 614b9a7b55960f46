/*
 * Shows a player's tournaments split into three status tabs. TournamentHistory keeps the selected
 * tab index in remembered state and refilters detailsList on every recomposition. It then shows
 * either a placeholder box or a scrolling list of tournament cards. Tapping a card passes that
 * tournament's id to the caller.
 */
package com.bradanix.amismartbar.account.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.bradanix.amismartbar.R
import com.bradanix.amismartbar.checked_in.trivia.compose.TournamentCard
import com.bradanix.amismartbar.checked_in.trivia.compose.TriviaBox
import com.bradanix.amismartbar.util.ui.TextTabsWidget
import com.bradanix.core_kmm.barlink.data.TournamentPlayerDetails
import com.bradanix.core_kmm.barlink.data.TournamentStatus
import com.bradanix.core_kmm.shared.ui.getStringRes
import com.bradanix.core_kmm.shared.ui.noRippleClickable

@Composable
fun TournamentHistory(
    detailsList: List<TournamentPlayerDetails>,
    onCLickTournamentCard: (location: Int) -> Unit
) {
    // 0 = upcoming, 1 = in progress, 2 = completed
    val filterSelection = remember { mutableIntStateOf(0) }
    // Remembered outside the empty check, so all three tabs share one scroll position.
    val scrollState = rememberLazyListState()
    // Rebuilt on each recomposition, so writing filterSelection through a tab tap reruns this
    // filter; order follows detailsList.
    val filteredList = ArrayList<TournamentPlayerDetails>()
    detailsList.forEach { details ->
        when {
            // Each status maps to at most one tab, and a status outside these five shows under
            // none. For example, a Running tournament appears only at index 1.
            filterSelection.intValue == 0 && (details.status == TournamentStatus.Scheduled || details.status == TournamentStatus.Starting) -> {filteredList.add(details)}
            filterSelection.intValue == 1 && (details.status == TournamentStatus.Running) -> {filteredList.add(details)}
            filterSelection.intValue == 2 && (details.status == TournamentStatus.Awarding || details.status == TournamentStatus.Complete) -> {filteredList.add(details)}
        }
    }
    Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {

        MyTournamentsCard()
        // Tab positions 0 to 2 must stay in the same order as the filter indices above.
        TextTabsWidget(
            listOf(
                getStringRes(R.string.upcoming),
                getStringRes(R.string.in_progress),
                getStringRes(R.string.completed)
            ),
            selectedTabIndex = filterSelection.intValue,
            onSelectedTab = { pos ->
                filterSelection.intValue = pos
            })

        // True whenever nothing matches the selected tab, including an empty detailsList.
        if (filteredList.isEmpty()) {
            EmptyHistory()
        } else {
            LazyColumn(
                state = scrollState,
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // The whole row is clickable without a ripple and reports details.tournamentId,
                // not the row position.
                items(filteredList){ details ->
                    Row(
                        modifier = Modifier.fillMaxWidth().noRippleClickable { onCLickTournamentCard.invoke(details.tournamentId) },
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        TournamentCard(details, status = details.status)
                    }
                }
            }
        }
    }
}

/**
 * Placeholder: a full-width TriviaBox inset by 16 dp with an empty body.
 */
@Composable
fun EmptyHistory() {
    TriviaBox(modifier = Modifier.fillMaxWidth().padding(16.dp)) {

    }

}

/**
 * Header above the tabs, drawn the same way as EmptyHistory.
 */
@Composable
private fun MyTournamentsCard() {
    TriviaBox(modifier = Modifier.fillMaxWidth().padding(16.dp)) {

    }
}
