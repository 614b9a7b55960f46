/*
 * Renders a scrollable music list fed by a MusicManager. The manager's items and sort type are
 * collected as Compose state, so each emission recomposes the list. A list state from
 * rememberListAndLoadAtBottom is shared by the LazyColumn and the divider above it. Above the list
 * sit a dark header bar with the caller's content, an optional sort label and sort drop-down, an
 * optional subtitle, and a multi-select row when the manager supports it. Item taps, sort changes
 * and multi-select taps are passed back to the manager through onClickItem, onSortChanged and
 * onClickMultiSelect.
 */
package com.bradanix.amismartbar.checked_in.music.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.bradanix.amismartbar.R
import com.bradanix.amismartbar.util.ui.DropDownWidget
import com.bradanix.amismartbar.util.ui.getAlpha
import com.bradanix.amismartbar.util.ui.amiLightBlue
import com.bradanix.core_kmm.barlink.data.music.Music
import com.bradanix.core_kmm.barlink.data.music.SortType
import com.bradanix.core_kmm.barlink.util.MusicManager
import com.bradanix.core_kmm.shared.ui.DynamicButton
import com.bradanix.core_kmm.shared.ui.format
import com.bradanix.core_kmm.shared.ui.getColorRes
import com.bradanix.core_kmm.shared.ui.getDrawableRes
import com.bradanix.core_kmm.shared.ui.getLocal
import com.bradanix.core_kmm.shared.ui.getStringRes
import com.bradanix.core_kmm.shared.ui.xsp

/**
 * By default each item is drawn by MusicImageItem, which forwards its click to mgr.onClickItem. A
 * custom itemContent replaces both the item's look and that click routing.
 */
@Composable
fun <X : Any, T : Music> MusicListWidget(
    mgr: MusicManager<X, T>,
    header: @Composable () -> Unit,
    sortable: Boolean = false,
    subtitle: String? = null,
    footer: @Composable () -> Unit = {},
    padding: PaddingValues,
    actions: List<DynamicButton> = listOf(),
    itemContent: @Composable (T) -> Unit = { MusicImageItem(it, onClick = { mgr.onClickItem(it) }) }
) {
    val items = mgr.items.collectAsState().value
    val sortType = mgr.sortType.collectAsState().value
    // This single list state drives both the LazyColumn scroll position and the divider's alpha,
    // so the two stay in step.
    val listState = mgr.rememberListAndLoadAtBottom()

    Column(
        modifier = Modifier.fillMaxSize()
    ) {
        // Header
        Row(
            modifier = Modifier
                .background(Color.Black.copy(alpha = 0.30f))
                .padding(horizontal = 16.dp)
                .height(82.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) lets this column take all the width the sort drop-down leaves free, which
            // pushes the drop-down to the row's end.
            Column(
              modifier = Modifier.weight(1f)
            ) {
                header()

                // The localized display name of the current sort type is put into the sortedByX
                // string, for example a type whose name localizes to a title.
                if (sortable)
                    Text(
                        text = format(R.string.sortedByX, getLocal(sortType.displayName)),
                        color = Color.White,
                        fontSize = 16.xsp,
                        fontWeight = FontWeight.Medium
                    )
            }

            if (sortable)
                // With sortable true but a null sortOption, the "sorted by" label still shows but
                // there is no drop-down to change it.
                mgr.sortOption?.let { sortOption ->
                    DropDownWidget(
                        sortOption.types,
                        icon = getDrawableRes(R.drawable.sort),
                        onSortChanged = { type: SortType ->
                            mgr.onSortChanged(type)
                        }
                    )
                }
        }

        if (subtitle != null)
            Text(
                text = subtitle,
                color = Color.White,
                fontSize = 12.xsp,
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 4.dp)
            )

        if (mgr.hasMultiSelect) {
            // enabled only changes how the button is drawn. The tap is forwarded to
            // mgr.onClickMultiSelect in both states.
            MultiselectButton(
                buttons = actions,
                enabled = mgr.isMultiSelectEnabled(),
                mgr::onClickMultiSelect
            )

            Spacer(Modifier.height(8.dp))
            // The divider exists only in the multi-select layout, and its opacity is taken from
            // the list state through getAlpha.
            HorizontalDivider(
                color = Color.White.copy(alpha = listState.getAlpha())
            )
        }

        // Song List
        Box(contentAlignment = Alignment.TopStart) {
            LazyColumn(
                state                = listState,
                contentPadding       = PaddingValues(top = 8.dp, bottom = padding.calculateBottomPadding())
            ) {
                // No key is given, so items are matched by their position in the list.
                items(items = items) {
                    itemContent.invoke(it)
                }
            }

            // The footer is drawn after the LazyColumn in the same Box, so it is layered over the
            // list and aligned to its top start.
            footer.invoke()
        }
    }
}

@Composable
private fun MultiselectButton(
    buttons: List<DynamicButton>,
    enabled: Boolean,
    onClick: () -> Unit
) {
    // The same factor dims the icon tint, the text and the background. Enabled gives a background
    // alpha of 1 × 0.2 = 0.2. Disabled gives 0.25 for the tint and text and 0.25 × 0.2 = 0.05 for
    // the background.
    val alpha = if (enabled) 1f else 0.25f

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, top = 12.dp, end = 10.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(
            modifier = Modifier
                .background(
                    color = getColorRes(R.color.amiSearchBlueBackground)
                        .copy(alpha = alpha * 0.2f),
                    shape = RoundedCornerShape(6.dp)
                )
                .clip(RoundedCornerShape(6.dp))
                .clickable(onClick = { onClick() })
                .padding(horizontal = 8.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = getDrawableRes(R.drawable.ic_multiselect),
                contentDescription = getStringRes(R.string.selectMultiple),
                colorFilter = ColorFilter.tint(amiLightBlue.copy(alpha = alpha))
            )
            Text(
                text = getStringRes(if (enabled) R.string.selectMultiple else R.string.unavailable),
                color = amiLightBlue.copy(alpha = alpha),
                fontSize = 16.xsp
            )
        }

        // The pencil menu only appears when the caller passes at least one action.
        if (buttons.isNotEmpty()) {
            DropDownWidget(
                menuItems = buttons,
                icon = getDrawableRes(R.drawable.ic_edit_pencil)
            )
        }
    }
}
