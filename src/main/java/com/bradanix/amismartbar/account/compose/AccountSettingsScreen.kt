/*
 * Lays out the account settings view from the toggles of an AccountScreen.Settings, converting
 * them to actions twice. The first toggle gets its own panel, followed by a divider and the
 * purchase subtitle. Every later toggle goes to AccountListWidget under the notifications heading,
 * so toggle order decides which setting sits beside the subtitle.
 */
package com.bradanix.amismartbar.account.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import com.bradanix.amismartbar.R
import com.bradanix.amismartbar.util.ui.toActions
import com.bradanix.amismartbar.util.ui.ToggleButton
import com.bradanix.core_kmm.barlink.viewmodel.AccountScreen
import com.bradanix.core_kmm.shared.ui.getStringRes
import com.bradanix.core_kmm.shared.ui.getXsp

@Composable
fun AccountSettingsScreen(settings: AccountScreen.Settings) {
    // With exactly one toggle, drop(1) leaves the lower list empty, so only its notifications
    // heading shows.
    Column {
        // First toggle, shown together with the purchase subtitle
        val notificationsToggle = settings.toggles.toActions().first()
        // Padding comes before background, so the 12dp gap below stays unpainted and separates
        // this panel from the list.
        Column(
            modifier = Modifier
                .padding(bottom = 12.dp)
                .background(Color.White.copy(alpha = 0.05f))
        ) {
            notificationsToggle.toggle.ToggleButton()
            HorizontalDivider(
                modifier = Modifier.padding(horizontal = 16.dp),
                color = Color.White.copy(alpha = 0.1f)
            )
            // Unlike the list heading, this style sets no colour, so it falls back to the
            // surrounding default.
            Text(
                text = getStringRes(R.string.account_purchase_subtitle),
                style = TextStyle(fontSize = 14.getXsp()),
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
            )
        }

        // Other settings
        AccountListWidget(
            settings.toggles.toActions().drop(1),
            title = getStringRes(R.string.account_notifications)
        )
    }
}
