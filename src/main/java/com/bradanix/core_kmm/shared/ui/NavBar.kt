package com.bradanix.core_kmm.shared.ui

import com.bradanix.core_kmm.shared.util.emptyStringDesc
import dev.icerock.moko.resources.desc.StringDesc

/**
 * Each click handler is optional; null means that action has no handler.
 */
data class NavBar
constructor(
    val title: StringDesc,
    val subtitle: StringDesc = emptyStringDesc,
    val onClickBack: (() -> Unit)? = null,
    val onClickMore: (() -> Unit)? = null,
    val onClickAccount: (() -> Unit)? = null,
)
