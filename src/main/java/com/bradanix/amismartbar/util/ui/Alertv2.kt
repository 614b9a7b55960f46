/*
 * Renders any CustomAlert as one dialog: a header with the centred title and a close icon, then
 * the message, then a part chosen by the alert's subtype, then its buttons. Text inputs write
 * straight into the alert's own text and name flows, so the handler reads what was typed from the
 * alert and not from this composable. The dialog's dismiss request and the close icon both call
 * alert.close(). listOfNotNull keeps the buttons that exist, in the order positive, negative, then
 * a review's never button.
 */
package com.bradanix.amismartbar.util.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.bradanix.amismartbar.R
import com.bradanix.core_kmm.barlink.data.CustomAlert
import com.bradanix.core_kmm.shared.ui.getDrawableRes
import com.bradanix.core_kmm.shared.ui.local
import com.bradanix.core_kmm.shared.ui.xsp

/**
 * Shows the handler's current alert as a dialog: title, message, the parts of its kind and its
 * buttons. Dismissing it, or the close icon, closes the alert.
 */
@Composable
fun Alert(alert: CustomAlert?) {
    // With a null alert nothing enters composition, so setting the alert to null is what removes
    // the dialog.
    alert ?: return
    Dialog(onDismissRequest = { alert.close() }) {
        Column(
            modifier = Modifier
                .background(Black80, RoundedCornerShape(16.dp))
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Box(modifier = Modifier.fillMaxWidth()) {
                // The 40 dp horizontal padding on both sides keeps a long title from running under
                // the close icon, which sits at the top end of the same Box.
                Text(
                    text = alert.title.local,
                    modifier = Modifier.align(Alignment.Center).padding(horizontal = 40.dp),
                    color = Color.White, fontSize = 20.xsp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center
                )
                IconButton(onClick = { alert.close() }, modifier = Modifier.align(Alignment.TopEnd)) {
                    // White close icon
                    Icon(
                        painter = getDrawableRes(R.drawable.close),
                        contentDescription = "Close",
                        tint = Color.White
                    )
                }
            }
            // A loading alert's message is a flow, so it can change while the dialog is open;
            // every other kind uses its fixed message.
            val message = if (alert is CustomAlert.Loading) alert.msg.collectAsState().value else alert.message
            // An empty message adds no Text, so spacedBy inserts no extra 12 dp gap.
            if (message.local.isNotEmpty()) Text(message.local, style = M16(Color.White.copy(alpha = 0.8f)), textAlign = TextAlign.Center)
            // A TextInput masks its text when hideInput is set. Kinds not listed here add nothing
            // between the message and the buttons.
            when (alert) {
                is CustomAlert.TextInput -> TextField(
                    value = alert.text.collectAsState().value,
                    onValueChange = { alert.text.value = it },
                    placeholder = { Text(alert.hint.local) },
                    visualTransformation = if (alert.hideInput) PasswordVisualTransformation() else VisualTransformation.None,
                    singleLine = true,
                    colors = amiTextFieldColors
                )
                is CustomAlert.PlaylistName -> TextField(
                    value = alert.name.collectAsState().value,
                    onValueChange = { alert.name.value = it },
                    singleLine = true,
                    colors = amiTextFieldColors
                )
                is CustomAlert.SongConfirmation -> alert.toggle.ToggleButton()
                // Rows of PlaylistItem (the favourites and "create playlist" entries carry no title of their own)
                is CustomAlert.PlaylistAlert -> alert.playlist.collectAsState().value.let { playlists ->
                    LazyColumn(Modifier.heightIn(max = 360.dp)) {
                        // Each row builds a PlaylistItemsContent and calls it with its index. The
                        // list is capped at 360 dp high and scrolls beyond that.
                        items(playlists.size) { i -> with(PlaylistItemsContent(playlists, alert)) { invoke(i) } }
                    }
                }
                is CustomAlert.Bonus -> {
                    // The bar appears only when showProgressBar is set, and it reads finalProgress
                    // through a lambda.
                    if (alert.showProgressBar) LinearProgressIndicator(progress = { alert.finalProgress }, modifier = Modifier.fillMaxWidth(), color = bonusPink)
                    // The pink sub-message is shown for every Bonus alert, with or without the
                    // bar.
                    Text(alert.subMessage.local, style = M16(bonusPink), textAlign = TextAlign.Center)
                }
                else -> {}
            }
            // A loading alert has no buttons; it closes when its work ends.
            if (alert !is CustomAlert.Loading) ColumnButtons(listOfNotNull(alert.posBtn, alert.negBtn, (alert as? CustomAlert.Review)?.neverButton))
        }
    }
}
