package com.bradanix.amismartbar.util.ui

import androidx.compose.runtime.Composable
import com.bradanix.core_kmm.shared.ui.DynamicButton

// Shows the given buttons through ColumnButtons.
internal val dynamicScreenColumnButtonsContent: @Composable (List<DynamicButton>) -> Unit = { buttons ->
    ColumnButtons(buttons)
}
