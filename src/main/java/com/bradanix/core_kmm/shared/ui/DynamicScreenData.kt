package com.bradanix.core_kmm.shared.ui

import com.bradanix.core_kmm.shared.util.asList
import com.bradanix.core_kmm.shared.util.emptyStringDesc
import dev.icerock.moko.resources.desc.StringDesc
import dev.icerock.moko.resources.desc.image.ImageDesc

/**
 * Defaults give one button with empty text, so an empty screen still shows one button rather than
 * none.
 */
data class DynamicScreenData
constructor(
    val headerImage: ImageDesc? = null,
    val imageWidth: Int = 0,
    val title: StringDesc = emptyStringDesc,
    val message: StringDesc = emptyStringDesc,
    val buttons: List<DynamicButton> = DynamicButton(emptyStringDesc).asList(),
) {
    companion object {
        val empty: DynamicScreenData = DynamicScreenData()
    }
}
