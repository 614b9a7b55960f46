package com.bradanix.core_kmm.barlink.viewmodel

import dev.icerock.moko.resources.desc.StringDesc
import dev.icerock.moko.resources.desc.image.ImageDesc

/**
 * Data class, so equality and hashCode follow stringDesc and desc values.
 */
data class SummaryItem(val stringDesc: StringDesc, val desc: ImageDesc)
