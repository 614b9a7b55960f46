/*
 * Shared border widths, in dp, for thin outlines.
 */
package com.bradanix.core_kmm.shared.ui

import androidx.compose.ui.unit.dp

val BORDER_SMALL = 2.dp
val BORDER_X_SMALL = 1.dp
