/*
 * Shows a music search screen: a focused search bar, a "recent searches" header with a clear-all
 * action, and a scrolling list of past queries read from the screen's state flow. Typed text lives
 * in local Compose state, and every submit, tap and delete is forwarded to callbacks on the
 * MusicScreen.SearchScreen. Tapping a past query submits it and also copies it into the search
 * bar, so the bar and the list stay in step.
 */
package com.bradanix.amismartbar.checked_in.music.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.bradanix.amismartbar.R
import com.bradanix.amismartbar.util.ui.SearchBar
import com.bradanix.core_kmm.barlink.viewmodel.MusicScreen
import com.bradanix.core_kmm.shared.ui.getColorRes
import com.bradanix.core_kmm.shared.ui.getDrawableRes
import com.bradanix.core_kmm.shared.ui.getStringRes
import com.bradanix.core_kmm.shared.ui.getXsp

@Composable
fun MusicSearchScreen(screen: MusicScreen.SearchScreen, padding: PaddingValues) {

    // The FocusRequester is remembered so the same instance survives recompositions. The
    // focusRequester modifier on the SearchBar below needs that same instance.
    val requester = remember { FocusRequester() }
    // With a Unit key, the effect runs once, when the screen first enters composition. Effects run
    // after composition is applied, so the requester is already attached to the search bar when
    // requestFocus is called.
    LaunchedEffect(Unit) {
        requester.requestFocus()
    }

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The remember has no key, so screen.query only seeds the first value. Later changes to
        // screen.query do not reset the text the user has typed.
        var searchQuery by remember { mutableStateOf(screen.query) }
        val hint = getStringRes(R.string.search_for_music)

        // onValueChange keeps searchQuery as the single source of the bar's text. The trailing
        // lambda is the submit action.
        SearchBar(
            Modifier
                .padding(horizontal = 16.dp, vertical = 12.dp)
                .focusRequester(requester),
            value = searchQuery,
            placeholderText = hint,
            leadingIcon = null,
            onValueChange = { searchQuery = it },
        ) {
            // An empty query is never submitted. For example, with "" nothing is sent, while
            // "jazz" is passed to onSubmitSearch.
            if (searchQuery.isNotEmpty())
                screen.onSubmitSearch(searchQuery)
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {

            Text(
                text = getStringRes(R.string.recent_searches),
                style = TextStyle(
                    color = getColorRes(R.color.iconLightBlue),
                    fontSize = getXsp(16),
                    fontWeight = FontWeight.Medium
                )
            )

            Text(
                modifier = Modifier.clickable {
                    // The header action passes an empty string instead of a specific entry.
                    // Per-row deletes below pass the row's own text.
                    screen.onClickDelete("")
                },
                text = getStringRes(R.string.clear_all),
                style = TextStyle(
                    color = getColorRes(R.color.amiViewAll),
                    fontSize = getXsp(14),
                    fontWeight = FontWeight.Medium
                )
            )
        }

        HorizontalDivider(color = Color.White.copy(alpha = 0.1f))

        // collectAsState subscribes to the recentSearches flow and recomposes this screen on each
        // new emission. Only the current list value is used.
        val searchResults = screen.recentSearches.collectAsState().value

        LazyColumn(
            modifier = Modifier,
            contentPadding = PaddingValues(top = 8.dp, bottom = padding.calculateBottomPadding())
        ) {
            // Empty entries still occupy a list slot but draw nothing, so no blank row or delete
            // button appears for them.
            items(items = searchResults) { searchItem ->
                if (searchItem.isNotEmpty()) {
                    Row(
                        modifier = Modifier
                            .clickable {
                                // The query is submitted first, and then the bar's text is
                                // replaced, so a tapped entry like "rock" appears in the search
                                // bar too.
                                screen.onSubmitSearch(searchItem)
                                searchQuery = searchItem
                            }
                            .padding(start = 16.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.End
                    ) {

                        Icon(
                            painter = getDrawableRes(R.drawable.clock_history),
                            contentDescription = null,
                            modifier = Modifier
                                .background(
                                    color = Color.White.copy(alpha = 0.1f),
                                    shape = CircleShape
                                )
                                .padding(4.dp),
                            tint = getColorRes(R.color.amiLightBlue)
                        )

                        // weight(1f) gives the text all the width left after the icon and the
                        // delete button. A long query is cut to one line with an ellipsis and does
                        // not push the button off the row.
                        Text(
                            modifier = Modifier
                                .weight(1f)
                                .padding(horizontal = 10.dp),
                            text = searchItem,
                            style = TextStyle(
                                color = getColorRes(R.color.amiWhiteSearch),
                                fontSize = getXsp(14),
                                fontWeight = FontWeight.Medium
                            ),
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )

                        // The delete button passes this row's exact text, so only the matching
                        // entry is targeted.
                        IconButton(
                            onClick = {
                                screen.onClickDelete(searchItem)
                            },
                            content = {
                                Icon(
                                    painter = getDrawableRes(R.drawable.fill),
                                    contentDescription = null,
                                    tint = getColorRes(R.color.amiWhiteSearch)
                                )
                            }
                        )
                    }
                }
            }
        }
    }
}
