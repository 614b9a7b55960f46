/*
 * Holds one toggle row: a title, an optional icon and subtitle, a MutableStateFlow with the
 * checked state, and an action that receives the toggle itself.
 */
package com.bradanix.core_kmm.shared.ui

import dev.icerock.moko.resources.desc.StringDesc
import dev.icerock.moko.resources.desc.image.ImageDescResource
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The secondary constructor uses onClick, then onToggle, else a no-op, so onClick wins when both
 * are given.
 */
data class DynamicToggle
constructor(
    val title: StringDesc,
    val icon: ImageDescResource? = null,
    val subtitle: StringDesc? = null,
    val isChecked: MutableStateFlow<Boolean>,
    val action: (DynamicToggle) -> Unit = {},
) {
    // The other names callers pass for action.
    constructor(
        title: StringDesc, icon: ImageDescResource? = null, subtitle: StringDesc? = null,
        isChecked: MutableStateFlow<Boolean>, onClick: ((DynamicToggle) -> Unit)? = null,
        onToggle: ((DynamicToggle) -> Unit)? = null,
    ) : this(title, icon, subtitle, isChecked, onClick ?: onToggle ?: {})
}
