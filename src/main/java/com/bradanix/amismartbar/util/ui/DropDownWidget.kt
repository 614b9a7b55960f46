/*
 * Two overloads of a tap-to-open icon menu. Each keeps its own remembered open flag: tapping the
 * icon toggles it, and dismissing or picking an item closes it. The SortType version builds rows
 * from the enum and reports the picked value through onSortChanged. The DynamicButton version
 * renders each button's own icon and title and runs that button's action, so it needs no callback.
 */
package com.bradanix.amismartbar.util.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.bradanix.amismartbar.R
import com.bradanix.core_kmm.barlink.data.music.SortType
import com.bradanix.core_kmm.shared.ui.DynamicButton
import com.bradanix.core_kmm.shared.ui.getStringRes
import com.bradanix.core_kmm.shared.ui.local
import com.bradanix.core_kmm.shared.ui.noRippleClickable
import androidx.compose.foundation.clickable
import androidx.compose.runtime.Composable

/**
 * A reusable Dropdown Menu widget.
 */
@Composable
fun DropDownWidget(
    menuItems: List<SortType>,
    icon: Painter,
    onSortChanged: (SortType) -> Unit
) {

    // Remembered per call site, so it survives recomposition but resets to closed when the widget
    // leaves composition.
    var expanded by remember { mutableStateOf(false) }

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Tapping the icon flips the flag, so a second tap closes an open menu.
        Image(
            painter = icon,
            contentDescription = "${getStringRes(R.string.sort_by)}",
            modifier = Modifier
                .noRippleClickable { expanded = !expanded }
        )
        Spacer(Modifier.height(8.dp))
        // The menu width is IntrinsicSize.Min, and each item fills that width, so all rows match
        // the widest label. An outside tap or back press goes through onDismissRequest and closes
        // the menu.
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false },
            modifier = Modifier.width(IntrinsicSize.Min),
            shape = RoundedCornerShape(8.dp),
            containerColor = Color(0xFF16282B)

        ) {
            // Rows follow the list order. An empty list still opens an empty popup. The click
            // handler closes the menu before calling onSortChanged, so the caller sees the menu
            // already closed.
            menuItems.forEach { sortItem ->
                DropdownMenuItem(
                    text = {
                        val textRes = sortItem.displayName
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Image(
                                modifier = Modifier
                                    .padding(end = 12.dp),
                                painter = painterResource(
                                    // Date orders get the calendar, every other order the title icon.
                                    when(sortItem) {
                                        // Any SortType not named here falls to the title icon,
                                        // including values added to the enum later.
                                        SortType.DATE_ADDED, SortType.RELEASE_YEAR -> R.drawable.ic_calendar
                                        else -> R.drawable.ic_title
                                    }
                                ),
                                contentDescription = null
                            )
                            Text(text = textRes.local, color = Color.White)
                        }
                    },
                    onClick = {
                        expanded = false
                        onSortChanged(sortItem)
                    },
                    modifier = Modifier.fillMaxWidth(),
                    contentPadding = PaddingValues(
                        horizontal = 16.dp,
                        vertical = 0.dp)
                )
            }
        }
    }
}

/**
 * Overload that takes no callback, because each DynamicButton carries its own action.
 */
@Composable
fun DropDownWidget(
    menuItems: List<DynamicButton>,
    icon: Painter,
    ) {

    var expanded by remember { mutableStateOf(false) }

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The clip with RoundedCornerShape(100) rounds the icon fully, bounding both the click
        // area and its indication. drawBehind sits before padding, so the halo is centred in the
        // padded box. Its radius of 45f is in pixels, not dp, so the halo's size relative to the
        // 12dp padding changes with screen density.
        Image(
            painter = icon,
            contentDescription = null,
            modifier = Modifier
                .clip(RoundedCornerShape(100))
                .clickable { expanded = !expanded }
                .drawBehind {
                    // Soft halo behind the icon
                    drawCircle(color = Color(0xFFBBE1ED).copy(alpha = 0.2f), radius = 45f)
                    // Same radius as the fill, so this draws a 2px ring on the halo's edge.
                    drawCircle(color = Color(0xFFBBE1ED).copy(alpha = 0.3f), radius = 45f, style = Stroke(2f))
                }
                .padding(12.dp)
        )
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false },
            modifier = Modifier.width(IntrinsicSize.Min),
            shape = RoundedCornerShape(8.dp),
            containerColor = Color(0xFF16282B)

        ) {
            // Here the click handler runs action() before closing the menu. If action throws, the
            // expanded = false step is never reached.
            menuItems.forEach { sortItem ->
                DropdownMenuItem(
                    text = {
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Start
                        ) {
                            // Each icon is forced to 26dp, so buttons with differently sized icons
                            // still line up.
                            sortItem.icon.ToImage(
                                modifier = Modifier
                                    .padding(end = 12.dp)
                                    .size(26.dp)
                            )
                            Text(text = sortItem.title.local, color = Color.White)
                        }
                    },
                    onClick = {
                        sortItem.action()
                        expanded = false
                    },
                    modifier = Modifier.fillMaxWidth(),
                    contentPadding = PaddingValues(
                        horizontal = 16.dp,
                        vertical = 0.dp)
                )
            }
        }
    }
}
