/*
 * Builds a login-required screen from a DynamicScreenData: a header image, a title, one button per
 * entry in data.buttons, then a footer holding the app version and a help link. While the screen
 * is shown, every value emitted by LoginHandler.completed triggers LoginHandler.onExit, and
 * tapping the help text calls LoginHandler.onClickHelp.
 */
package com.bradanix.amismartbar.login.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.bradanix.amismartbar.R
import com.bradanix.amismartbar.util.ui.ComposeButton
import com.bradanix.core_kmm.barlink.viewmodel.LoginHandler
import com.bradanix.core_kmm.shared.ui.DynamicScreenData
import com.bradanix.core_kmm.shared.ui.getColorRes
import com.bradanix.core_kmm.shared.ui.getLocal
import com.bradanix.core_kmm.shared.ui.getStringRes
import com.bradanix.core_kmm.shared.ui.getXsp
import com.bradanix.core_kmm.shared.util.BaseAppConfig
import dev.icerock.moko.resources.desc.image.ImageDescResource
import kotlinx.coroutines.flow.collectLatest

@Composable
fun LoginRequiredScreen(data: DynamicScreenData) {
    // The Unit key starts the collection once, when the screen enters composition; recomposition
    // does not restart it, and leaving composition cancels it.
    LaunchedEffect(Unit) {
        // collectLatest cancels an onExit call that is still running if another completed value
        // arrives.
        LoginHandler.completed.collectLatest {
            LoginHandler.onExit()
        }
    }
    Column(
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // headerImage must be an ImageDescResource, or this cast throws during composition.
        Image(
            painter = (data.headerImage as ImageDescResource).resource.getLocal(),
            contentDescription = R.string.app_logo.getStringRes(),
            modifier = Modifier
                .padding(
                    top = 24.dp
                )
                .size(
                    130.dp
                )
        )
        Text(
            text = data.title.getLocal(),
            modifier = Modifier
                .padding(
                    vertical = 24.dp
                ),
            color = Color.White,
            fontSize = 24.getXsp(),
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
        // Buttons are drawn in list order, and an empty list draws none; what each button does on
        // tap is left to ComposeButton.
        data.buttons.forEach { button ->
            ComposeButton(
                button,
                modifier = Modifier
                    .padding(
                        horizontal = 16.dp,
                        vertical = 12.dp
                    )
            )
        }
        // Inside a Column, weight(1f) gives this spacer the height left over after the other
        // children, up to the parent's maximum height. This pushes the footer Row to the bottom
        // edge.
        Spacer(
            modifier = Modifier
                .weight(1f)
        )
        Row(
            modifier = Modifier
                .padding(bottom = 64.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = BaseAppConfig.appVersion,
                color = Color.White,
                fontSize = 12.getXsp(),
                fontWeight = FontWeight.Medium,
            )
            // The fixed 18dp height sizes the divider between the version text and the help link.
            VerticalDivider(
                modifier = Modifier
                    .height(18.dp),
            )
            Text(
                text = R.string.need_help.getStringRes(),
                modifier = Modifier.clickable {
                    // The click is passed on to LoginHandler; this screen does no navigation
                    // itself.
                    LoginHandler.onClickHelp()
                },
                color = R.color.amiBLPrimaryBlue.getColorRes(),
                fontSize = 12.getXsp(),
                fontWeight = FontWeight.Medium,
            )
        }
    }
}
