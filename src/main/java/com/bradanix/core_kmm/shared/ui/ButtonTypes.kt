/*
 * Each button type holds composable color lambdas, so colors are read from the active
 * MaterialTheme at composition.
 */
package com.bradanix.core_kmm.shared.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

enum class ButtonTypes(
    val backgroundColor: @Composable () -> Color,
    val textColor: @Composable () -> Color = {
        MaterialTheme.colorScheme.contentColorFor(
            backgroundColor()
        )
    }
) {
    PRIMARY(backgroundColor = { MaterialTheme.colorScheme.secondary }),
    SECONDARY(
        backgroundColor = { MaterialTheme.colorScheme.background },
        textColor = { MaterialTheme.colorScheme.secondary })
}
