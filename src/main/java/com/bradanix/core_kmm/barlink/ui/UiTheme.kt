/*
 * Supplies the two highlight colors required by the base theme, turning shared color resources
 * into Compose colors through the inherited context.
 */
package com.bradanix.core_kmm.barlink.ui

import androidx.compose.ui.graphics.Color
import com.bradanix.core_kmm.SharedRes
import com.bradanix.core_kmm.shared.ui.BaseUiTheme
import com.bradanix.core_kmm.shared.ui.toColor

object UiTheme : BaseUiTheme() {
    override val highlightColor: Color = SharedRes.colors.amiBlue.toColor(context)

    override val altHighlightColor: Color = SharedRes.colors.amiPurple.toColor(context)
}
