/*
 * Renders a modal bottom sheet for a BottomSheet.Purchase in one of two modes. The sheet listens
 * to the handler's selectPlaylist flow. Until a value arrives, it shows the subtitle and then the
 * play and action buttons as rows. Once a SelectPlaylistData arrives, it shows that data's
 * playlists as tappable titles instead. Each button row comes from DynamicButton.SheetRow and
 * calls the button's own action, while dismissing the sheet calls the handler's close.
 */
package com.bradanix.amismartbar.util.bottomsheets

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.bradanix.amismartbar.R
import com.bradanix.amismartbar.util.ui.M16
import com.bradanix.amismartbar.util.ui.ToImage
import com.bradanix.core_kmm.barlink.data.BottomSheet
import com.bradanix.core_kmm.barlink.viewmodel.SelectPlaylistData
import com.bradanix.core_kmm.shared.ui.DynamicButton
import com.bradanix.core_kmm.shared.ui.colorRes
import com.bradanix.core_kmm.shared.ui.local
import com.bradanix.core_kmm.shared.ui.xsp

/**
 * The purchase sheet of a song or video: the pricing message, the play options and the other
 * actions. When the handler asks for a playlist, the sheet lists the playlists to pick from instead.
 */
@Composable
fun PurchaseSongBottomSheet(bottomSheet: BottomSheet.Purchase, sheetState: SheetState) {
    // Keyed on bottomSheet, so a new sheet starts in button mode instead of keeping the previous
    // sheet's playlists.
    val playlists = remember(bottomSheet) { mutableStateOf<SelectPlaylistData?>(null) }
    // Collection lasts as long as the sheet is composed and restarts for a new bottomSheet; each
    // emission replaces the list shown before it.
    LaunchedEffect(bottomSheet) { bottomSheet.selectPlaylist.collect { playlists.value = it } }
    ModalBottomSheet(
        onDismissRequest = bottomSheet::close,
        sheetState = sheetState,
        containerColor = R.color.bottomSheetBackground.colorRes
    ) {
        Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
            // Read once into a local, so the null check and the smart cast hold for the whole
            // branch.
            val select = playlists.value
            // In button mode, play buttons come before action buttons, and both lists are
            // collected as state, so the rows update when either flow changes.
            if (select != null) {
                // A tap passes the playlist to the data's own callback; this sheet does not close
                // itself here.
                select.playlists.forEach { playlist ->
                    Text(
                        text = playlist.title,
                        modifier = Modifier.fillMaxWidth().clickable { select.onClickPlaylist(playlist) }.padding(vertical = 12.dp),
                        style = M16()
                    )
                }
            } else {
                // The subtitle is optional. Without it, the button rows start at the top of the
                // column.
                bottomSheet.subtitle?.let {
                    Text(
                        text = it.local,
                        modifier = Modifier.fillMaxWidth().padding(bottom = 12.dp),
                        color = Color.White.copy(alpha = 0.8f),
                        fontSize = 16.xsp,
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Center
                    )
                }
                (bottomSheet.playBtns.collectAsState().value + bottomSheet.actionBtns.collectAsState().value).forEach { it.SheetRow() }
            }
        }
    }
}

/** One option of the sheet: its icon, its title and, at the end, its subtitle (the cost). */
@Composable
private fun DynamicButton.SheetRow() {
    // The whole row is the tap target, and because clickable comes before padding, the 12 dp above
    // and below also respond.
    Row(
        modifier = Modifier.fillMaxWidth().clickable { action() }.padding(vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        icon.ToImage(Modifier.padding(end = 12.dp).size(24.dp))
        Text(title.local, style = M16())
        // The weighted spacer takes the leftover width, which pushes the subtitle to the right
        // edge.
        Spacer(Modifier.weight(1f))
        // Shown only when the button has a subtitle, drawn at 60 % white.
        subtitle?.let { Text(it.local, style = M16(Color.White.copy(alpha = 0.6f))) }
    }
}
