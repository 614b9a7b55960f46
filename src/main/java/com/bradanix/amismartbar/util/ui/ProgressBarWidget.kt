/*
 * Animates a linear bar from empty to full at a constant rate and calls onEnd once the fill is
 * complete.
 */
package com.bradanix.amismartbar.util.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** The splash progress bar: fills once over durationMillis, then calls onEnd. */
@Composable
fun ProgressBarWidget(durationMillis: Int = 1500, onEnd: () -> Unit) {
    // Remembered, so recompositions keep the running value instead of restarting from 0.
    val progress = remember { Animatable(0f) }
    // Keyed on Unit, so the animation runs once per entry into composition, and a new
    // durationMillis or onEnd does not restart it. If the bar leaves composition early, the
    // coroutine is cancelled and onEnd never runs.
    LaunchedEffect(Unit) {
        // LinearEasing makes progress proportional to time: with the default 1500 ms, the bar is
        // half full at 750 ms.
        progress.animateTo(1f, tween(durationMillis, easing = LinearEasing))
        onEnd()
    }
    LinearProgressIndicator(
        progress = { progress.value },
        modifier = Modifier.fillMaxWidth().padding(horizontal = 48.dp, vertical = 64.dp),
        color = amiBlue,
        trackColor = White10,
    )
}
