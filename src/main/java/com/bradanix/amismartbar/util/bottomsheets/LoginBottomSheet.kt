/*
 * Shows a login prompt as a Material 3 modal bottom sheet built from a BottomSheet.Login: a bold
 * title, a centered message, then up to two actions taken from the two ends of its button list.
 * Dismissing the sheet by swiping or tapping the scrim calls close on that same object, and each
 * button runs its own action. The caller supplies and owns the SheetState.
 */
package com.bradanix.amismartbar.util.bottomsheets

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.bradanix.amismartbar.R
import com.bradanix.amismartbar.util.ui.ToImage
import com.bradanix.core_kmm.barlink.data.BottomSheet
import com.bradanix.core_kmm.shared.ui.getColorRes
import com.bradanix.core_kmm.shared.ui.getLocal
import com.bradanix.core_kmm.shared.ui.getXsp

@Composable
fun LoginBottomSheet(bottomSheet: BottomSheet.Login, sheetState: SheetState) {
    // Remembered per bottomSheet, so the dismiss lambda keeps the same identity across
    // recompositions and is rebuilt only when a different sheet object is passed in.
    val onDismiss = remember(bottomSheet) { { bottomSheet.close() } }
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        containerColor = getColorRes(R.color.bottomSheetBackground)
    ) {
        // The sheet content is laid out as a column, so align centers each text horizontally.
        Text(
            text = bottomSheet.screenData.title.getLocal(),
            modifier = Modifier
                .padding(horizontal = 8.dp, vertical = 12.dp)
                .align(Alignment.CenterHorizontally),
            fontSize = 24.getXsp(),
            fontWeight = FontWeight.Bold
        )

        Text(
            text = bottomSheet.screenData.message.getLocal(),
            modifier = Modifier
                .padding(horizontal = 8.dp, vertical = 16.dp)
                .align(Alignment.CenterHorizontally),
            fontSize = 18.getXsp(),
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center
        )
        // The primary action is the first entry of buttons; when the list is empty, neither button
        // is drawn.
        val primaryButton = bottomSheet.screenData.buttons.firstOrNull()
        if (primaryButton != null) {
            // Keyed on the button, so a new click lambda is created only when the first entry
            // changes.
            val onClick = remember(primaryButton) { { primaryButton.action() } }
            Button(
                onClick = onClick,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .border(2.dp, Color.White.copy(alpha = 0.2f), RoundedCornerShape(8.dp)),
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent),
                contentPadding = PaddingValues(8.dp)
            ) {
                primaryButton.icon.ToImage(Modifier.size(32.dp))
                Text(
                    text = primaryButton.title.getLocal(),
                    modifier = Modifier.padding(horizontal = 8.dp),
                    fontSize = 18.getXsp()
                )
                // Inside the button's row, the weighted spacer takes the leftover width, which
                // keeps the icon and title at the start instead of centered.
                Spacer(modifier = Modifier.weight(1f))
            }
        }

        // The secondary action is the last entry, so a list with one button shows that same entry
        // twice, once in each style, and any entries between the first and last are never shown.
        val secondaryButton = bottomSheet.screenData.buttons.lastOrNull()
        if (secondaryButton != null) {
            // Here the action is passed directly rather than wrapped in a remembered lambda.
            TextButton(
                onClick = secondaryButton.action,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(8.dp),
                shape = RoundedCornerShape(4.dp),
                contentPadding = PaddingValues(8.dp)
            ) {
                Text(
                    text = secondaryButton.title.getLocal(),
                    modifier = Modifier.padding(horizontal = 8.dp),
                    color = getColorRes(R.color.amiArtistGray),
                    fontSize = 18.getXsp()
                )
            }
        }
    }
}
