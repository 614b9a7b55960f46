/*
 * Renders a game's pricing options: a header image that fades out downward, a title, a two-column
 * grid of option cards, and the screen's buttons below. GameOptionScreen lays out the screen and
 * creates one OptionBox per entry in game.pricing. Selection is held by the caller, not here:
 * selectedIndex comes in, and a tap only reports its index through onSelectionChanged. The caller
 * must store that index and recompose before the highlight moves.
 */
package com.bradanix.amismartbar.checked_in.arcade.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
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
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.bradanix.amismartbar.R
import com.bradanix.amismartbar.util.ui.ComposeButton
import com.bradanix.amismartbar.util.ui.M16_8
import com.bradanix.core_kmm.barlink.data.Device
import com.bradanix.core_kmm.barlink.data.GamePricing
import com.bradanix.core_kmm.shared.ui.DynamicScreenData
import com.bradanix.core_kmm.shared.ui.angledGradientBackground
import com.bradanix.core_kmm.shared.ui.getColorRes
import com.bradanix.core_kmm.shared.ui.getLocal
import com.bradanix.core_kmm.shared.ui.getXsp
import com.bradanix.core_kmm.shared.ui.noRippleClickable
import com.bradanix.core_kmm.shared.util.LocaleHandler

/**
 * Shows the header image, then the title, options and buttons in one bottom-arranged, vertically
 * scrollable column; only the bottom of the caller's padding is applied.
 */
@Composable
fun GameOptionScreen(
    screenData: DynamicScreenData,
    game: Device.Game,
    selectedIndex: Int,
    padding: PaddingValues,
    onSelectionChanged: (index: Int) -> Unit
){
    Scaffold(
        containerColor = Color.Transparent,
    ) {
        // add bg, fading the header image out towards the bottom
        val bgModifier = Modifier
            .fillMaxWidth()
            .graphicsLayer { alpha = 0.99f }
            .drawWithContent {
                // The gradient runs from opaque at the top to transparent at the bottom, and DstIn
                // keeps the image only as far as the gradient's alpha, so the image fades out
                // downward. The 0.99f alpha layer above makes this draw offscreen, so the mask
                // cuts only the image and not what lies behind it.
                val colors = listOf(Color.Black,  Color.Transparent)
                // The image must be drawn before the mask rectangle, since DstIn needs existing
                // pixels to cut.
                drawContent()
                drawRect(
                    brush = Brush.verticalGradient(colors),
                    blendMode = BlendMode.DstIn)
            }
        GameImage(screenData.headerImage, modifier = bgModifier)
        // Bottom padding from the caller keeps the last button clear of whatever occupies that
        // inset.
        Column(
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier
                .fillMaxHeight()
                .padding(bottom = padding.calculateBottomPadding())
                .verticalScroll(rememberScrollState())
        ) {
            val title = getLocal(screenData.title)
            Text(
                text = title,
                style = TextStyle.Default.copy(
                    color = MaterialTheme.colorScheme.inverseOnSurface,
                    fontSize = getXsp(36),
                    fontWeight = FontWeight.Bold,
                    shadow = Shadow(color = Color.Black, blurRadius = 8f),
                    textAlign = TextAlign.Center
                ),
                modifier = Modifier
                    .padding(all = 16.dp)
                    .fillMaxWidth()
            )

            // One value sets both the grid's outer padding and the vertical gap between rows of
            // cards.
            val space = 16.dp
            // With at most two items per row and each card asking for half the width, options pair
            // up; an odd count leaves the last card alone and centered, e.g. three options give
            // rows of two and one.
            FlowRow(
                modifier = Modifier.padding(all = space),
                horizontalArrangement = Arrangement.Center,
                verticalArrangement = Arrangement.spacedBy(space),
                maxItemsInEachRow = 2
            ) {
                // Only the card whose index equals selectedIndex is highlighted, so an index
                // outside the list, such as -1, highlights none. The callback passes the index, so
                // the caller looks the option up in game.pricing.
                game.pricing.forEachIndexed { index, option ->
                    OptionBox(
                        game = game,
                        option = option,
                        selected = index == selectedIndex,
                        onSelected = { onSelectionChanged(index) }
                    )
                }
            }
            // Each button gets a 16dp spacer above it; with no buttons only the trailing spacer
            // remains.
            screenData.buttons.forEach { button ->
                Spacer(Modifier.size(16.dp))
                ComposeButton(
                    button = button,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 8.dp)
                )
            }
            Spacer(Modifier.size(16.dp))
        }
    }
}

@Composable
fun OptionBox(
    game: Device.Game,
    option: GamePricing,
    selected: Boolean,
    onSelected: () -> Unit
){
    // Unselected cards show this resource color; the selected card draws a gradient over it.
    val defColor = getColorRes(R.color.horizontalMusicBackground)
    val colors = CardDefaults.cardColors(containerColor = defColor)
    // A tap anywhere on the card calls onSelected with no ripple, so the only visual feedback is
    // the gradient once the caller passes selected as true.
    Card(
        modifier = Modifier
            .fillMaxWidth(0.5f)
            .padding(horizontal = 8.dp)
            .noRippleClickable { onSelected() },
        colors = colors
    ) {
        Box(
            modifier = if (selected) Modifier.angledGradientBackground(angle = 235f) else Modifier,
        ) {
            Column(
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier.fillMaxSize()
            ) {
                // The option title is cut to one line with an ellipsis when it overflows the
                // half-width card.
                Text(
                    text = option.title,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(all = 8.dp)
                        .padding(vertical = 8.dp),
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = M16_8()
                )
                // Every option's price is formatted with the game's single currency, not a
                // per-option one.
                Text(
                    text = LocaleHandler
                        .displayMoney(
                            option.price,
                            game.currency,
                            true,
                            true
                        ),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(all = 8.dp)
                        .padding(vertical = 8.dp),
                    fontSize = getXsp(20),
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}
