/*
 * Shows a modal bottom sheet with a title, one row per venue location taken from the sheet's
 * locationButtons flow, and one action button at the bottom. Each location item pairs an enabled
 * flag with a button. A tap runs the button's action only when the item is enabled; otherwise it
 * shows a long toast with the venue-offline message. Dismissing the sheet calls bottomSheet.close,
 * and the sheet's visibility is driven by the caller's SheetState.
 */
package com.bradanix.amismartbar.util.bottomsheets

import android.app.Activity
import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.bradanix.amismartbar.R
import com.bradanix.amismartbar.util.data.getActivity
import com.bradanix.amismartbar.util.ui.ComposeButton
import com.bradanix.core_kmm.barlink.data.BottomSheet
import com.bradanix.core_kmm.shared.ui.getColorRes
import com.bradanix.core_kmm.shared.ui.getLocal
import com.bradanix.core_kmm.shared.ui.getXsp

@Composable
fun SwitchVenueBottomSheet(
    bottomSheet: BottomSheet.Location,
    sheetState: SheetState,
) {
    // Until the flow emits, the list is empty, so only the title and bottom button are drawn. Each
    // new emission recomposes the rows.
    val locations by bottomSheet.locationButtons.collectAsState(initial = emptyList())
    val context = LocalContext.current

    ModalBottomSheet(
        onDismissRequest = bottomSheet::close,
        sheetState = sheetState,
        containerColor = getColorRes(R.color.bottomSheetBackground)
    ) {
        Text(
            text = getLocal(bottomSheet.screenData.title),
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .padding(bottom = 4.dp),
            fontSize = getXsp(16),
            fontWeight = FontWeight.Bold
        )

        // The index is used only to decide whether a divider follows the row.
        locations.forEachIndexed { index, item ->
            val (enabled, button) = item
            val icon = button.icon
            val subtitle = button.subtitle
            // Disabled items stay visible and clickable but are drawn at half opacity. The same
            // alpha is applied to the icon tint, the title and the subtitle so the whole row dims
            // together.
            val alpha = if (enabled) 1f else 0.5f
            // Items missing either an icon or a subtitle produce no row and no divider.
            if (icon != null && subtitle != null) {
                // clickable comes before padding in the modifier chain, so the padded area around
                // the content also responds to taps.
                Row(
                    Modifier
                        .fillMaxWidth()
                        .clickable {
                            // Offline venues only show a notice instead of running the action
                            if (enabled) button.action() else {
                                // When no Activity can be resolved from the composition's context,
                                // the tap on a disabled row does nothing visible.
                                context.getActivity()?.let {
                                    Toast.makeText(
                                        it,
                                        com.bradanix.amismartbar.R.string.venueOfflineMessage,
                                        Toast.LENGTH_LONG
                                    ).show()
                                }
                            }
                        }
                        .padding(horizontal = 20.dp, vertical = 16.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        painter = getLocal(icon.resource),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(end = 12.dp)
                            .size(20.dp),
                        tint = getColorRes(R.color.amiBlue).copy(alpha = alpha)
                    )
                    Column(
                        modifier = Modifier,
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        Text(
                            text = getLocal(button.title),
                            color = getColorRes(R.color.amiBlue).copy(alpha = alpha),
                            fontSize = getXsp(14),
                            fontWeight = FontWeight.Medium
                        )
                        Text(
                            text = getLocal(subtitle),
                            color = getColorRes(R.color.amiWhiteSubtitle).copy(alpha = alpha),
                            fontSize = getXsp(12)
                        )
                    }
                }

                // This checks the item's position in the full list, not among drawn rows. A
                // divider follows every drawn row except the one at the list's last index.
                if (index != locations.lastIndex) {
                    HorizontalDivider(
                        modifier = Modifier.padding(horizontal = 16.dp),
                        color = Color.White.copy(alpha = 0.13f)
                    )
                }
            }
        }

        // Only the first entry of screenData.buttons is shown. first() throws
        // NoSuchElementException when that list is empty, so the sheet needs at least one button.
        ComposeButton(
            button = bottomSheet.screenData.buttons.first(),
            modifier = Modifier.padding(20.dp)
        )
    }
}
