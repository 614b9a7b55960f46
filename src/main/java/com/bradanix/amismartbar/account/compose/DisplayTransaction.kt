/*
 * UI model for one transaction row: fund, venue, status and purchase texts, optional icon,
 * subtitle and click handler.
 */
package com.bradanix.amismartbar.account.compose

import androidx.compose.ui.graphics.painter.Painter

/**
 * Only the last three fields are optional.
 */
internal data class DisplayTransaction(
    val fundTitle: String,
    val fundDate: String,
    val venueTitle: String,
    val status: String,
    val purchaseTitle: String,
    val icon: Painter? = null,
    val purchaseSubtitle: String? = null,
    val onClickItem: (() -> Unit)? = null)
