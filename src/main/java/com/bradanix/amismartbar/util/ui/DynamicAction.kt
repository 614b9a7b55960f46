/*
 * Wraps a DynamicToggle or a DynamicButton in one sealed type, so a when over it can cover both
 * cases exhaustively.
 */
package com.bradanix.amismartbar.util.ui

import com.bradanix.core_kmm.shared.ui.DynamicButton
import com.bradanix.core_kmm.shared.ui.DynamicToggle

sealed interface DynamicAction {
    data class Toggle(val toggle: DynamicToggle) : DynamicAction
    data class Button(val button: DynamicButton) : DynamicAction
}
