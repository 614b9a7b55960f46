/*
 * Draws the onboarding next button: a 72 dp circular progress ring with a 56 dp round arrow button
 * stacked in its centre, so the ring shows as an 8 dp band around the button. The caller owns both
 * the progress value and the click, so this composable keeps no state of its own.
 */
package com.bradanix.amismartbar.onboarding.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.bradanix.amismartbar.util.ui.White30
import com.bradanix.amismartbar.util.ui.amiBlue

/** The next button of onboarding: a round arrow button ringed by the progress through the screens. */
@Composable
fun OnboardingProgressButton(progress: Float, onClick: () -> Unit) {
    Box(contentAlignment = Alignment.Center) {
        // Progress is read through a lambda and runs from 0 to 1, so 0.5 fills half the ring in
        // white over the White30 track.
        CircularProgressIndicator(
            progress = { progress },
            modifier = Modifier.size(72.dp),
            color = Color.White,
            trackColor = White30,
        )
        // The blue circle is drawn by the background modifier, so the whole 56 dp disc is both the
        // visible button and its tap target.
        IconButton(onClick = onClick, modifier = Modifier.size(56.dp).background(amiBlue, CircleShape)) {
            Icon(Icons.AutoMirrored.Filled.ArrowForward, contentDescription = null, tint = Color.White)
        }
    }
}
