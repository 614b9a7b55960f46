/*
 * Holds the colours and radio-button image used to draw one funding-level option.
 */
package com.bradanix.amismartbar.checked_in.funds.compose

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter

data class SimpleFundingLevel(
    val backgroundColor: Color,
    val textColor: Color,
    val radioButton: Painter,
)
