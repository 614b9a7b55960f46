/*
 * Pairs a string with a SpanStyle and a click action.
 */
package com.bradanix.core_kmm.shared.ui

import androidx.compose.ui.text.SpanStyle

data class Link(
    val stringResource: String,
    val spanStyle: SpanStyle,
    val action: () -> Unit,
)
