/*
 * Eight shared Dp padding sizes, rising from 5.dp (PADDING_XXX_SMALL) to 36.dp (PADDING_XX_LARGE).
 */
package com.bradanix.core_kmm.shared.ui

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

val PADDING_XXX_SMALL: Dp = 5.dp
val PADDING_XX_SMALL: Dp = 8.dp
val PADDING_X_SMALL: Dp = 10.dp
val PADDING_SMALL: Dp = 12.dp
val PADDING_MEDIUM: Dp = 16.dp
val PADDING_LARGE: Dp = 20.dp
val PADDING_X_LARGE: Dp = 24.dp
val PADDING_XX_LARGE: Dp = 36.dp
