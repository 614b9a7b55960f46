/*
 * Builds a login prompt from a DynamicScreenData: a header image, a bold white title and then one
 * button per entry in data.buttons, stacked top to bottom in a single column.
 */
package com.bradanix.amismartbar.login.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.bradanix.amismartbar.R
import com.bradanix.amismartbar.util.ui.ComposeButton
import com.bradanix.core_kmm.shared.ui.DynamicScreenData
import com.bradanix.core_kmm.shared.ui.getLocal
import com.bradanix.core_kmm.shared.ui.getStringRes
import com.bradanix.core_kmm.shared.ui.getXsp

import dev.icerock.moko.resources.desc.image.ImageDescResource

@Composable
fun LoginRequiredWidget(
    data: DynamicScreenData,
    values: PaddingValues = PaddingValues(0.dp)
) {
    // Only the bottom inset of the passed PaddingValues is applied, so content can clear a bottom
    // bar while top and side insets are ignored; the default adds none.
    Column(
        modifier = Modifier.padding(bottom = values.calculateBottomPadding()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // headerImage must be an ImageDescResource, because the cast throws for any other image
        // description.
        Image(
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(top = 18.dp, bottom = 8.dp)
                .size(130.dp),
            painter = getLocal((data.headerImage as ImageDescResource).resource),
            contentDescription = getStringRes(R.string.app_logo)
        )
        // The column aligns children to the start, so the text fills the width to let
        // TextAlign.Center actually center it.
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 4.dp),
            text = getLocal(data.title),
            color = Color.White,
            fontSize = getXsp(16),
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
        // Buttons appear in list order; an empty list leaves just the image and title.
        for (button in data.buttons) {
            ComposeButton(
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                button = button,
                fillMaxWidth = false
            )
        }
    }
}
