package com.bradanix.amismartbar.util.ui

import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// Divider for TabsWidget: white at 10% alpha.
internal val tabsWidgetDividerContent: @Composable () -> Unit = { HorizontalDivider(color = Color.White.copy(alpha = 0.1f)) }
