package com.bradanix.core_kmm.barlink.viewmodel

import dev.icerock.moko.resources.desc.StringDesc
import dev.icerock.moko.resources.desc.image.ImageDesc

/**
 * Data class, so equality and hashCode follow title and icon values.
 */
data class SummaryItem(val title: StringDesc, val icon: ImageDesc)
