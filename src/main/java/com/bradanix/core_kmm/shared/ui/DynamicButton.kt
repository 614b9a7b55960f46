/*
 * Describes a button as data: a title, an optional icon and subtitle, a style, an optional color
 * and a click action. The secondary constructor takes every field as nullable under several names.
 * It resolves each field to the first non-null candidate in the order listed, falling back to
 * getEmptyStringDesc(), ButtonStyles.Default or an empty action.
 */
package com.bradanix.core_kmm.shared.ui

import com.bradanix.core_kmm.shared.util.getEmptyStringDesc

import dev.icerock.moko.resources.desc.StringDesc
import dev.icerock.moko.resources.desc.color.ColorDesc
import dev.icerock.moko.resources.desc.image.ImageDescResource

/**
 * As a data class, equality and hashCode include the action lambda, so two buttons that differ
 * only in lambda instance compare unequal.
 */
data class DynamicButton(
    val title: StringDesc,
    val icon: ImageDescResource? = null,
    val subtitle: StringDesc? = null,
    val style: ButtonStyles = ButtonStyles.Default,
    val color: ColorDesc? = null,
    val action: () -> Unit = {}
) {
    // The other names callers pass for the same fields.
    constructor(
        title: StringDesc? = null, icon: ImageDescResource? = null, subtitle: StringDesc? = null,
        style: ButtonStyles? = null, color: ColorDesc? = null, action: (() -> Unit)? = null,
        text: StringDesc? = null, label: StringDesc? = null, cost: StringDesc? = null, ButtonStyle: ButtonStyles? = null,
        buttonStyle: ButtonStyles? = null, textColor: ColorDesc? = null, tint: ColorDesc? = null,
        onClick: (() -> Unit)? = null, item: (() -> Unit)? = null, onAction: (() -> Unit)? = null,
    ) : this(
        title ?: text ?: label ?: getEmptyStringDesc(), icon, subtitle ?: cost,
        style ?: ButtonStyle ?: buttonStyle ?: ButtonStyles.Default, color ?: textColor ?: tint,
        action ?: onClick ?: item ?: onAction ?: {},
    )

    companion object {
        // A button whose title comes from getEmptyStringDesc(), with every other field at its
        // default.
        val empty = DynamicButton(
            title = getEmptyStringDesc()
        )
    }
}
