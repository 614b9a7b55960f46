/*
 * Draws a full-width row of text tabs whose selection is owned by the caller. The function only
 * reads selectedTabIndex and reports taps through onSelectedTab, so the highlight moves only once
 * the caller passes a new index back. The indicator image and the label colors both follow that
 * same index.
 */
package com.bradanix.amismartbar.util.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.bradanix.amismartbar.R
import com.bradanix.core_kmm.shared.ui.drawableRes
import com.bradanix.core_kmm.shared.ui.stringRes
import com.bradanix.core_kmm.shared.ui.xsp

/**
 * Precondition: selectedTabIndex must be a valid index into tabs, because the indicator reads
 * tabPositions[selectedTabIndex]; an out-of-range index, or an empty list, fails there.
 */
@Composable
fun TextTabsWidget(
    tabs: List<String>,
    style: TextStyle = TextStyle(fontSize = 14.xsp, fontWeight = FontWeight.Medium),
    enabled: Boolean = true,
    selectedTabIndex: Int,
    onSelectedTab: (index: Int) -> Unit
) {
    // The Column holds only the TabRow, so its arrangement and alignment place nothing else.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The divider is white at 10% alpha, and the indicator is the selected_tab image offset
        // under the chosen tab.
        TabRow(
            selectedTabIndex = selectedTabIndex,
            modifier = Modifier.fillMaxWidth(),
            containerColor = Color.Transparent,
            indicator = { tabPositions ->
                Image(
                    painter = R.drawable.selected_tab.drawableRes,
                    contentDescription = R.string.selected_tab.stringRes,
                    modifier = Modifier
                        .tabIndicatorOffset(tabPositions[selectedTabIndex])
                )
            },
            divider = { HorizontalDivider(color = Color.White.copy(alpha = 0.1f)) }
        ) {
            // One Tab per string, in list order; the reported index is the list position, so
            // duplicate labels still give distinct indices, and enabled false blocks clicks on
            // every tab.
            tabs.forEachIndexed { index, tab ->
                Tab(
                    selected = index == selectedTabIndex,
                    onClick = { onSelectedTab(index) },
                    enabled = enabled
                ) {
                    // With tabs ["A", "B"] and index 1, "B" is drawn full white and "A" at 60%
                    // alpha; the 18dp vertical padding sets the row height.
                    Text(
                        text = tab,
                        modifier = Modifier.padding(vertical = 18.dp),
                        color = if (index == selectedTabIndex) Color.White else Color.White.copy(
                            alpha = 0.6f
                        ),
                        style = style
                    )
                }
            }
        }
    }
}
