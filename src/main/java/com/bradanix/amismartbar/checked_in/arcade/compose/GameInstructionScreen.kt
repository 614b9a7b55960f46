/*
 * Renders a scrollable, centered instruction screen for an arcade game. From top to bottom it
 * shows an optional first image, the instruction text, one full-width button per entry in the
 * screen data, and a second image only when there are at least two. Everything sits in a
 * transparent Scaffold, so whatever is drawn behind the screen shows through.
 */
package com.bradanix.amismartbar.checked_in.arcade.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.bradanix.amismartbar.util.ui.ComposeButton
import com.bradanix.core_kmm.barlink.data.GameInstructions
import com.bradanix.core_kmm.shared.ui.DynamicScreenData
import com.bradanix.core_kmm.shared.ui.getXsp

import dev.icerock.moko.resources.desc.image.ImageDescUrl

/**
 * Of the caller's padding, only the bottom value is applied.
 */
@Composable
fun GameInstructionScreen(
    screenData: DynamicScreenData,
    instructions: GameInstructions,
    padding: PaddingValues
) {
    // The Scaffold's own inner padding is not used; the column sets its own padding instead.
    Scaffold(containerColor = Color.Transparent) {
        // Two padding modifiers stack: 8dp on each side, then the caller's bottom inset.
        // verticalScroll comes after both, so that padding stays outside the scrolling area.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 0.dp)
                .padding(
                    start = 0.dp,
                    end = 0.dp,
                    top = 0.dp,
                    bottom = padding.calculateBottomPadding()
                )
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // With one image it appears only here. With two or more, the first appears here and
            // the last at the bottom, and any images in between are not shown.
            if(instructions.images.isNotEmpty()) {
                GameImage(
                    ImageDescUrl(instructions.images.first()),
                    modifier = Modifier
                        .fillMaxSize(0.75f)
                        .padding(8.dp)
                )
            }
            // When the text is empty, no Text is emitted at all, so no empty 8dp gap is left.
            if (instructions.text.isNotEmpty()) {
                Text(
                    instructions.text,
                    modifier = Modifier.padding(8.dp),
                    fontSize = 18.getXsp(),
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
            }
            // Buttons follow the order of screenData.buttons; an empty list shows no buttons.
            for (button in screenData.buttons) {
                ComposeButton(
                    button, modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 8.dp)
                )
            }
            // The size check keeps a single image from being drawn twice, since first() and last()
            // would return the same element.
            if(instructions.images.size>1) {
                GameImage(
                    ImageDescUrl(instructions.images.last()),
                    modifier = Modifier
                        .fillMaxSize(0.75f)
                        .padding(8.dp)
                )
            }
        }
    }
}
