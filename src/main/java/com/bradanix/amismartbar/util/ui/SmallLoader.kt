/*
 * Shows a full-screen overlay only while isLoading is true; otherwise it emits nothing. The outer
 * box fills the parent, swallows taps through an empty no-ripple click handler, and uses zIndex so
 * it draws above its siblings. A rounded dark card is centered inside it and holds a white
 * spinner.
 */
package com.bradanix.amismartbar.util.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.bradanix.core_kmm.shared.ui.noRippleClickable

@Composable
fun SmallLoader(isLoading: Boolean){
    if (isLoading) {
        Box(
            contentAlignment = Alignment.Center,
            modifier = Modifier
                .fillMaxSize()
                .noRippleClickable { // block clicks while loading
                }
                .zIndex(1f)
        ) {
            // The gradient's center is the card's top-left corner (Offset.Zero) with a 600-pixel
            // radius. It shades from the first color at that corner toward the second color
            // farther out.
            Box(
                contentAlignment = Alignment.TopStart,
                modifier = Modifier
                    .background(
                        brush = Brush.radialGradient(
                            colors = listOf(
                                Color(color = 0xFF080F19),
                                Color(color = 0xFF12223A)
                            ),
                            radius = 600f,
                            center = Offset.Zero,
                        ),
                        shape = RoundedCornerShape(16.dp)
                    )
            ) {

                // The inner box has no size of its own, so this 28dp padding around the spinner
                // sets how big the card is.
                CircularProgressIndicator(
                    modifier = Modifier
                        .padding(28.dp), color = Color.White
                )
            }
        }
    }
}
