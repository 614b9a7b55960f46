/*
 * Adds click handling to a Modifier with no ripple or other indication.
 */
package com.bradanix.core_kmm.shared.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

fun Modifier.noRippleClickable(onClick: () -> Unit): Modifier =
    composed {
        val interactionSource = remember { MutableInteractionSource() }
        // Keyed on onClick, so the wrapper is rebuilt only when a different onClick arrives.
        val memorizedOnClick = remember(onClick) { { onClick() } }
        this.clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = memorizedOnClick,
        )
    }
