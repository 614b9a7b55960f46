/*
 * Draws a grouped list of actions on a faint white panel: an optional heading, then one row per
 * action, with thin dividers only between neighbouring rows. Each DynamicAction is dispatched by
 * its variant to the matching row composable, so one list can mix navigation buttons and toggles
 * in any order.
 */
package com.bradanix.amismartbar.account.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.bradanix.amismartbar.util.ui.DynamicAction
import com.bradanix.amismartbar.util.ui.NavigationButton
import com.bradanix.amismartbar.util.ui.ToggleButton
import com.bradanix.core_kmm.shared.ui.getXsp

@Composable
fun AccountListWidget(
    actions: List<DynamicAction>,
    title: String? = null,
) {
    Column(
        modifier = Modifier.background(Color.White.copy(alpha = 0.05f)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // A null title draws no heading, so the first row starts at the panel's top edge.
        if (title != null) {
            Text(
                text = title,
                style = TextStyle(
                    color = Color.White.copy(alpha = 0.7f),
                    fontSize = 14.getXsp(),
                    fontWeight = FontWeight.SemiBold
                ),
                modifier = Modifier.padding(start = 16.dp, top = 12.dp, bottom = 8.dp)
            )
        }

        // In list order, each Button action becomes a NavigationButton row and each Toggle a
        // ToggleButton row; an empty list leaves only the panel and any heading.
        actions.forEachIndexed { index, action ->
            when (action) {
                is DynamicAction.Button -> action.button.NavigationButton()

                is DynamicAction.Toggle -> action.toggle.ToggleButton()
            }

            // Add divider for all items except the last one
            if (index != actions.lastIndex) {
                // The 16dp side inset lines dividers up with the heading's start padding; for
                // three actions, dividers follow only indices 0 and 1.
                HorizontalDivider(
                    modifier = Modifier.padding(horizontal = 16.dp),
                    color = Color.White.copy(alpha = 0.1f)
                )
            }
        }
    }
}
