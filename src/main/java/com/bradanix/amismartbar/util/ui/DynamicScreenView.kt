/*
 * Renders a data-driven screen from DynamicScreenData: an optional header image, a title, a
 * marked-up message, an optional caller-supplied widget and a set of action buttons.
 * DynamicScreenView builds the Scaffold and hands the button list to a buttonLayout lambda. That
 * lambda is ColumnButtons by default, or RowButtons, and it calls ComposeButton once per button.
 * When isScrollable is true, the content column scrolls and the buttons are pinned in the Scaffold
 * bottom bar; otherwise the buttons are drawn inline at the bottom of the column. ComposeButton
 * picks the button's look from its style and runs the button's action on click.
 */
package com.bradanix.amismartbar.util.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.bradanix.core_kmm.SharedRes
import com.bradanix.core_kmm.shared.ui.ButtonStyles
import com.bradanix.core_kmm.shared.ui.ButtonTypes
import com.bradanix.core_kmm.shared.ui.DecoratedText
import com.bradanix.core_kmm.shared.ui.DynamicButton
import com.bradanix.core_kmm.shared.ui.DynamicScreenData
import com.bradanix.core_kmm.shared.ui.PADDING_SMALL
import com.bradanix.core_kmm.shared.ui.PADDING_X_LARGE
import com.bradanix.core_kmm.shared.ui.angledGradientBackground
import com.bradanix.core_kmm.shared.ui.getButtonTextStyle
import com.bradanix.core_kmm.shared.ui.getLocal
import com.bradanix.core_kmm.shared.ui.getXsp
import com.bradanix.core_kmm.shared.util.DynamicString
import dev.icerock.moko.resources.desc.image.ImageDescResource
import dev.icerock.moko.resources.desc.image.ImageDescUrl

// --- COMPOSABLE: The Button (Handles its own Style) ---
@Composable
fun ComposeButton(button: DynamicButton, modifier: Modifier = Modifier, isDisabled : Boolean = false, fillMaxWidth: Boolean = true) = with(button) {
    // The width modifier is chained after the caller's modifier with then, so it applies on top of
    // whatever the caller passed; inside RowButtons the weight already sets each slot's width, and
    // fillMaxWidth only fills that slot.
    val width = if (fillMaxWidth) Modifier.fillMaxWidth() else Modifier
    when (style) {
        ButtonStyles.Default -> {
             // The gradient is drawn as a background behind the button with the same 8dp rounded
             // shape, and the container colour is transparent when enabled, so the gradient is
             // what shows; when disabled, the gradient colours drop to alpha 0.5 and a
             // half-transparent black container covers them.
             Button(
                onClick = { action() },
                modifier = modifier
                    .height(IntrinsicSize.Max)
                    .angledGradientBackground(
                        listOf(getLocal(SharedRes.colors.gradientButtonEnd).copy(alpha = if(isDisabled) 0.5f else 100f) , getLocal(
                            SharedRes.colors.gradientButtonStart).copy(alpha = if(isDisabled) 0.5f else 100f)),
                        269f,
                        RoundedCornerShape(8.dp)
                    )
                    .then(width),
                 enabled = !isDisabled,
                shape = RoundedCornerShape(8.dp),
                 colors = ButtonDefaults.buttonColors(
                     containerColor = if(isDisabled) Color.Black.copy(alpha = 0.5f) else Color.Transparent,
                     disabledContainerColor = Color.Black.copy(alpha = 0.5f)
                 )
            ) {
                // The label is white and drops to half alpha when disabled; its 10dp vertical
                // padding is what gives the button its height.
                Text(
                    text = getLocal(title),
                    modifier = Modifier
                        .height(IntrinsicSize.Max)
                        .padding(horizontal = 0.dp, vertical = 10.dp),
                    color = Color.White.copy(alpha = if(isDisabled) 0.5f else 100f),
                    style = getButtonTextStyle()
                )
            }
        }
         // The text style has no background; the label takes the primary button background colour
         // and fades to alpha 0.1 when disabled.
         ButtonStyles.Text -> {
             TextButton(
                 onClick = { action() },
                 modifier = modifier
                     .height(IntrinsicSize.Max)
                     .then(width),
                 enabled = !isDisabled,
             )
              {
                 Text(
                     text = getLocal(title),
                     modifier = Modifier
                         .height(IntrinsicSize.Max)
                         .padding(8.dp),
                     style = getButtonTextStyle().copy(color =  if(isDisabled) ButtonTypes.PRIMARY.backgroundColor().copy(alpha = 0.1f) else ButtonTypes.PRIMARY.backgroundColor())
                 )
             }
         }

        ButtonStyles.Custom -> {}
    }

}

// --- COMPOSABLE: The Screen (Handles Layout & Resources) ---
@Composable
fun DynamicScreenView(
    screenData: DynamicScreenData,
    isScrollable: Boolean = false,
    buttonLayout: @Composable (List<DynamicButton>) -> Unit = { buttons ->
        ColumnButtons(buttons)
    },
    widget: (@Composable ColumnScope.() -> Unit)? = null
) {
    // The Scaffold's innerPadding accounts for the bottom bar, and the column applies it so inline
    // content is not laid out under the pinned buttons.
    Scaffold (
        bottomBar = {
            if(isScrollable) Box(modifier = Modifier.background(MaterialTheme.colorScheme.background).padding(PADDING_SMALL)) {
                // The bottom bar only has content in scrollable mode, which keeps the buttons
                // visible while the rest scrolls; the opaque background stops scrolled content
                // from showing through behind them.
                buttonLayout(screenData.buttons)
            }
        }
    )
    { innerPadding ->
        val scrollState = if(isScrollable) Modifier.verticalScroll(rememberScrollState()) else Modifier
        // The scroll modifier comes first in the chain, so the whole padded column, including
        // innerPadding, is the scrollable content.
        Column(
            modifier = scrollState
                .fillMaxSize()

                .padding(
                    horizontal = PADDING_SMALL,
                    vertical = 0.dp
                ).
                    padding(innerPadding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // This spacer, together with the two weighted spacers below, shares the leftover
            // vertical space equally: above the image, between the message and the widget, and
            // between the widget and the buttons.
            Spacer(modifier = Modifier.weight(1f))
            // 1. Header Image
            screenData.headerImage?.let { imageSource ->

                val finalImageModifier =
                    (when {
                        // An imageWidth of 0 means no explicit width, so the image takes 60% of
                        // the available width; for example, imageWidth 120 gives a fixed 120dp.
                        screenData.imageWidth != 0 -> Modifier.width(screenData.imageWidth.dp)
                        else -> Modifier.fillMaxWidth(0.6f) // Default fallback
                    }).clip(RoundedCornerShape(8.dp))
                        .padding(start = 0.dp, end = 0.dp, top = 12.dp, bottom = PADDING_X_LARGE) // Ensure clipping happens after size

                // Only bundled resources and URLs are drawn; any other image source type renders
                // nothing and leaves the title at the top of the content.
                when (val source = imageSource) {
                    is ImageDescResource -> {
                        // Resource images are loaded synchronously from their Android drawable id;
                        // contentDescription is null, which marks the image as decorative.
                        Image(
                            painter = painterResource(source.resource.drawableResId),
                            contentDescription = null,
                            modifier = finalImageModifier,
                            contentScale = ContentScale.FillWidth
                        )
                    }
                    is ImageDescUrl -> {
                        // URL images are fetched asynchronously by Coil, so the space may appear
                        // empty until loading finishes.
                        AsyncImage(
                            model = source.url,
                            contentDescription = null,
                            modifier = finalImageModifier,
                            contentScale = ContentScale.FillWidth
                        )
                    }

                    else -> {}
                }
            }

            // 2. Title
            Text(
                text = getLocal(screenData.title),
                fontSize = getXsp(28),
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )



            // 4. Message (Paragraph)
            DecoratedText(
                modifier = Modifier.padding(PADDING_SMALL),
                texts = DynamicString.markSeparatedString(
                    getLocal(
                        screenData.message
                    )
                ),
                style = SpanStyle(Color.Gray, getXsp(20), FontWeight.Medium)
            )

            // 5. Spacer
            Spacer(modifier = Modifier.weight(1f))
            // The widget is invoked with this Column as its receiver, so it can use ColumnScope
            // modifiers such as weight and sit between the two lower spacers.
            widget?.invoke(this)
            Spacer(modifier = Modifier.weight(1f))
            // 6. Buttons Layout
            if (!isScrollable){
                // Inline buttons are drawn only when not scrollable, so each button appears
                // exactly once, either here or in the bottom bar.
                buttonLayout(screenData.buttons)
            }
        }
    }

}

// --- PUBLIC LAYOUT: Column (Stacked) ---

@Composable
fun ColumnButtons(buttons: List<DynamicButton>) {
    // The buttons are stacked top to bottom in list order with 12dp gaps; an empty list produces
    // an empty column.
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        buttons.forEach { button ->
            ComposeButton(button, Modifier.fillMaxWidth())
        }
    }
}

// --- PUBLIC LAYOUT: Row (Side-by-Side) ---

@Composable
fun RowButtons(buttons: List<DynamicButton>) {
    // Each button gets weight 1f, so n buttons split the row width equally; for example, two
    // buttons each take half, and SpaceBetween has no leftover space to distribute.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        buttons.forEach { button ->
            ComposeButton(button, Modifier.weight(1f))
        }
    }
}
