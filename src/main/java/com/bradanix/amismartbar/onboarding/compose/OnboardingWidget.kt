/*
 * Builds an onboarding screen from a blurred header image and a column layered over it in a Box.
 * The column holds the caller's assets, a title, a message and a progress button. The image is
 * masked so it fades downward, while the column's gradient background darkens toward the bottom.
 * Both texts come from `data` through `getLocal`, and the button runs the action of the first
 * entry in `data.buttons`.
 */
package com.bradanix.amismartbar.onboarding.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.bradanix.amismartbar.util.ui.amiLightBlue
import com.bradanix.core_kmm.shared.ui.DynamicScreenData
import com.bradanix.core_kmm.shared.ui.getDrawableRes
import com.bradanix.core_kmm.shared.ui.getLocal
import com.bradanix.core_kmm.shared.ui.getXsp

/**
 * The assets are drawn in order in the middle of the screen, between the header image and the title.
 */
@Composable
fun OnboardingWidget(
    assets: Array<@Composable ColumnScope.() -> Unit>,
    data: DynamicScreenData,
    headerIcon: Int,
    progPercentage: Float
) {
    // TopStart pins the header image to the top; the column below fills the whole Box and is drawn
    // over the image.
    Box(contentAlignment = Alignment.TopStart) {
        Image(
            painter = getDrawableRes(res = headerIcon),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .blur(radius = 3.dp)
                .graphicsLayer { alpha = 0.99F }
                // Fades the image out towards the bottom
                .drawWithContent {
                    val colors = listOf(Color.Black, Color.Transparent)
                    // The content is drawn before the mask so that the rectangle has pixels to
                    // blend against.
                    drawContent()
                    // DstIn keeps the image only where the gradient is opaque, from full at the
                    // top to none at the bottom. The 0.99 alpha graphicsLayer above renders into
                    // an offscreen layer, so the mask cuts only this image and not what lies
                    // behind it.
                    drawRect(
                        brush = Brush.verticalGradient(colors = colors),
                        blendMode = BlendMode.DstIn
                    )
                },
            contentScale = ContentScale.FillWidth
        )
        // Stops: fully transparent down to a third of the height, so the header shows through.
        // Then 56% alpha blue at two thirds, and solid dark red at the bottom edge.
        Column(
            Modifier
                .fillMaxSize()
                .background(
                    brush = Brush.verticalGradient(
                        colorStops = *arrayOf(
                            Pair(0.33F, Color.Transparent),
                            Pair(
                                0.66F,
                                Color(0xFF0D80C8).copy(alpha = 0.56F)
                            ),
                            Pair(1F, Color(0xFF72103B))
                        )
                    )
                )
                .navigationBarsPadding(),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Together with the spacer after the assets, equal weights split the leftover height
            // evenly, centring the assets in the space above the title.
            Spacer(modifier = Modifier.weight(1F))
            assets.forEach {
                // Passing `this` gives each asset the ColumnScope, so it can use weight or align.
                it.invoke(this)
            }
            Spacer(modifier = Modifier.weight(1F))
            Text(
                text = getLocal(res = data.title),
                fontSize = getXsp(res = 26),
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center
            )
            // The padding modifiers stack: 20 dp on the sides, then 20 dp above and 50 dp below,
            // separating the message from the button.
            Text(
                text = getLocal(res = data.message),
                modifier = Modifier
                    .padding(horizontal = 20.dp)
                    .padding(top = 20.dp, bottom = 50.dp),
                color = amiLightBlue,
                fontSize = getXsp(res = 16),
                lineHeight = getXsp(res = 22.4),
                textAlign = TextAlign.Center
            )
            // `progPercentage` is passed to the button unchanged.
            OnboardingProgressButton(
                progress = progPercentage
            ) {
                // Precondition: data.buttons must not be empty, because first() throws on an
                // empty list.
                data.buttons.first().action.invoke()
            }
            // Keeps a fixed 64 dp gap between the button and the navigation bar inset.
            Spacer(modifier = Modifier.height(64.dp))
        }
    }
}
