/*
 * Holds a toast's content: a required title, a subtitle that defaults to an empty description, and
 * an optional icon.
 */
package com.bradanix.core_kmm.shared.ui

import com.bradanix.core_kmm.shared.util.emptyStringDesc

import dev.icerock.moko.resources.desc.StringDesc
import dev.icerock.moko.resources.desc.image.ImageDesc

data class ToastData(
    val title: StringDesc,
    val subtitle: StringDesc = emptyStringDesc,
    val icon: ImageDesc? = null
)
