/*
 * Draws content at full size. When show is true, it blurs the content by 10 dp and places a
 * full-size layer over it.
 */
package com.bradanix.amismartbar.util.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.unit.dp
import com.bradanix.core_kmm.shared.ui.noRippleClickable

@Composable
fun BlurBox(
    show: Boolean,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    Box(
        modifier.fillMaxSize().then(if (show) Modifier.blur(10.dp) else Modifier)
    ) {
        content()
        // Overlay that swallows clicks while the content is blurred
        if (show) Box(Modifier.fillMaxSize().noRippleClickable { }) {}
    }
}
