/*
 * Describes a navigation bar: a title, a subtitle and three optional click callbacks, where null
 * means no handler. A secondary constructor folds alternative parameter names into these fields.
 */
package com.bradanix.core_kmm.shared.ui

import com.bradanix.core_kmm.shared.util.emptyStringDesc
import dev.icerock.moko.resources.desc.StringDesc

/**
 * In the secondary constructor each ?: chain takes the first non-null name. For example, onBack =
 * f alone gives onClickBack f, leftAction beats onBack, and a missing title becomes
 * emptyStringDesc.
 */
data class NavBar
constructor(
    val title: StringDesc,
    val subtitle: StringDesc = emptyStringDesc,
    val onClickBack: (() -> Unit)? = null,
    val onClickMore: (() -> Unit)? = null,
    val onClickAccount: (() -> Unit)? = null,
) {
    // The other names callers pass for the same fields.
    constructor(
        title: StringDesc? = null, subtitle: StringDesc? = null, onClickBack: (() -> Unit)? = null,
        onClickMore: (() -> Unit)? = null, onClickAccount: (() -> Unit)? = null,
        headerText: StringDesc? = null, subHeaderText: StringDesc? = null,
        leftAction: (() -> Unit)? = null, onBackClick: (() -> Unit)? = null, onBack: (() -> Unit)? = null,
        onMoreClick: (() -> Unit)? = null, onMore: (() -> Unit)? = null,
        onAccountClick: (() -> Unit)? = null, onUser: (() -> Unit)? = null, trailingAction: (() -> Unit)? = null,
    ) : this(
        title ?: headerText ?: emptyStringDesc, subtitle ?: subHeaderText ?: emptyStringDesc,
        onClickBack ?: leftAction ?: onBackClick ?: onBack, onClickMore ?: onMoreClick ?: onMore,
        onClickAccount ?: onAccountClick ?: onUser ?: trailingAction,
    )
}
