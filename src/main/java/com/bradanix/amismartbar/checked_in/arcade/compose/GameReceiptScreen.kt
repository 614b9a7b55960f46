/*
 * Draws a full-width header image that fades out toward its bottom, then stacks a title, a message
 * and one button per entry of the screen data along the bottom of the available height. Text comes
 * from getLocal, sizes from getXsp, and each button is drawn by ComposeButton.
 */
package com.bradanix.amismartbar.checked_in.arcade.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.bradanix.amismartbar.R
import com.bradanix.amismartbar.util.ui.ComposeButton
import com.bradanix.core_kmm.shared.ui.DynamicScreenData
import com.bradanix.core_kmm.shared.ui.getColorRes
import com.bradanix.core_kmm.shared.ui.getLocal
import com.bradanix.core_kmm.shared.ui.getXsp

@Composable
fun GameReceiptScreen(screenData: DynamicScreenData) {
    // The transparent container lets whatever lies behind this screen show through the faded part
    // of the image.
    Scaffold(
        containerColor = Color.Transparent
    ) {
        GameImage(screenData.headerImage, modifier = Modifier
            .fillMaxWidth()
            // Offscreen layer so the DstIn gradient fades the image itself
            .graphicsLayer { alpha = 0.99f }
            .drawWithContent {
                // The gradient runs from black at the top to transparent at the bottom. Under
                // DstIn the image keeps its pixels scaled by this alpha, so it is fully visible at
                // the top, about half visible midway and gone at the bottom edge.
                val colors = listOf(Color.Black, Color.Transparent)
                // The image must be drawn first so the gradient rectangle has something to mask.
                // In the other order there would be nothing under the gradient to fade.
                drawContent()
                drawRect(
                    brush = Brush.verticalGradient(colors),
                    blendMode = BlendMode.DstIn
                )
            }
        )
        // Full height with bottom arrangement pushes the title, message and buttons to the lower
        // edge.
        Column(
            modifier = Modifier.fillMaxHeight(),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.Start
        ) {
            // The Text fills the width, so its own Center alignment places the words and the
            // Column's Start alignment has no visible effect. The black shadow keeps the text
            // readable over the image.
            Text(
                text = getLocal(screenData.title),
                style = TextStyle.Default.copy(
                    color = MaterialTheme.colorScheme.inverseOnSurface,
                    textAlign = TextAlign.Center,
                    fontSize = getXsp(36),
                    fontWeight = FontWeight.Bold,
                    shadow = Shadow(Color.Black, blurRadius = 8f)
                ),
                modifier = Modifier
                    .padding(16.dp)
                    .fillMaxWidth()
            )
            Text(
                text = getLocal(screenData.message),
                style = TextStyle.Default.copy(
                    color = getColorRes(R.color.amiSubtitleGrey),
                    textAlign = TextAlign.Center,
                    fontSize = getXsp(20),
                    shadow = Shadow(Color.Black, blurRadius = 8f)
                ),
                modifier = Modifier
                    .padding(16.dp)
                    .fillMaxWidth()
            )
            // One button is drawn per list entry, in list order; an empty list leaves only the two
            // texts.
            for (button in screenData.buttons) {
                ComposeButton(
                    button,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 8.dp, vertical = 16.dp)
                )
            }
        }
    }
}
