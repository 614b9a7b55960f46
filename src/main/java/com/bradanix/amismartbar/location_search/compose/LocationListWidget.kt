/*
 * Shows a list of saved or nearby locations inside a pull-to-refresh container, with a search bar
 * above it only for the NEARBY source. Loading state comes from the shared LocationSearchHandler
 * flow, and search, favourite toggling and location clicks are all passed to that handler. Local
 * remembered flags choose between a hidden options panel, a full-screen loading indicator and the
 * list itself. The caller owns the query text and the refresh action.
 */
package com.bradanix.amismartbar.location_search.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.bradanix.amismartbar.R
import com.bradanix.amismartbar.util.ui.LoadingIndicator
import com.bradanix.amismartbar.util.ui.SearchBar
import com.bradanix.amismartbar.util.ui.getAlpha
import com.bradanix.core_kmm.barlink.data.LocationInfo
import com.bradanix.core_kmm.barlink.data.LocationSource
import com.bradanix.core_kmm.barlink.viewmodel.LocationSearchHandler
import com.bradanix.core_kmm.shared.ui.getStringRes
import com.bradanix.core_kmm.shared.ui.getXsp

@Composable
fun LocationListWidget(
    emptyMessage: String,
    searchQuery: String = "",
    onSearchQueryChange: (String) -> Unit = {},
    items: List<LocationInfo>,
    locationSource: LocationSource,
    pullToRefreshAction: () -> Unit
) {
    // Becomes true only when a submitted search matches one of the two secret code resources, and
    // false again when the search bar is cleared.
    val showSecretOptions = remember { mutableStateOf(false) }
    // Cleared when a location is clicked and never set back in this code, so after a click the
    // refresh spinner stays hidden for as long as this composition lives.
    val showRefresh = remember {
        mutableStateOf(true)
    }
    val handler = LocationSearchHandler
    val loadingState by handler.isLoading.collectAsState()

    val secretCode = getStringRes(R.string.secretCode)
    val shortSecretCode = getStringRes(R.string.shortSecretCode)

    // Trims the query and ignores case, so a code typed with surrounding spaces or different
    // capitals still matches.
    val isSecretCode: (String) -> Boolean = { search ->
        search.trim().equals(secretCode, ignoreCase = true) || search.trim()
            .equals(shortSecretCode, ignoreCase = true)
    }

    // The same state is passed to the LazyColumn below, so the divider under the search bar fades
    // according to how far the list has scrolled.
    val scrollState = rememberLazyListState()

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        if (locationSource == LocationSource.NEARBY) {
            SearchBar(
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                value = searchQuery,
                onValueChange = onSearchQueryChange,
                onClear = {
                    handler.onSearch("")
                    showSecretOptions.value = false
                },
                onSearch = {
                    handler.onSearch(searchQuery)
                    showSecretOptions.value = isSecretCode(searchQuery)
                }
            )
            HorizontalDivider(
                color = Color.White.copy(alpha = scrollState.getAlpha())
            )
        }

        // The options panel takes priority over both the loading indicator and the list, even
        // while loading is in progress.
        if (showSecretOptions.value) {
            SecretOptionsWidget()
        } else if (loadingState.isFull()) {
            LoadingIndicator()
        } else {
            // The spinner shows only when the handler reports a small load and no location has
            // been clicked yet; a full load is handled by the branch above instead.
            PullToRefreshBox(
                isRefreshing = (showRefresh.value && loadingState.isSmall()),
                onRefresh = pullToRefreshAction
            ) {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    state = scrollState
                ) {
                    if (items.isEmpty()) {
                        // Wraps the empty message in a one-element list so it is laid out as a
                        // lazy item inside the refreshable list.
                        items(listOf("")) {
                            // For NEARBY with no query, the user sees the location services hint;
                            // any other source, or a non-empty query, shows the caller's
                            // emptyMessage.
                            val textToDisplay =
                                if (locationSource == LocationSource.NEARBY && searchQuery.isEmpty())
                                    getStringRes(R.string.homeLocationServices1Info)
                                else emptyMessage
                            Text(
                                text = textToDisplay,
                                modifier = Modifier.padding(
                                    horizontal = 16.dp,
                                    vertical = 40.dp
                                ),
                                color = Color.White,
                                fontSize = getXsp(18),
                                textAlign = TextAlign.Center
                            )
                        }
                    } else {
                        itemsIndexed(items) { index, item ->
                            LocationInformationWidget(
                                info = item,
                                toggleFavorite = handler::toggleFavoriteStatus,
                                onClick = {
                                    showRefresh.value = false
                                    handler.onClickLocation(item, locationSource)
                                })
                            // divider between items, none after the last one
                            if (index < items.lastIndex)
                                HorizontalDivider(
                                    modifier = Modifier.padding(horizontal = 16.dp),
                                    color = Color.White.copy(alpha = 0.1f)
                                )
                        }
                    }
                }

            }


        }

    }
}
