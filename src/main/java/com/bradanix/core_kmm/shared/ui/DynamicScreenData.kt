/*
 * Describes a dynamic screen's content: an optional header image with its width, a title, a
 * message and buttons, with every field defaulted. A secondary constructor maps alternative
 * parameter names onto these five fields.
 */
package com.bradanix.core_kmm.shared.ui

import com.bradanix.core_kmm.shared.util.asList
import com.bradanix.core_kmm.shared.util.emptyStringDesc
import dev.icerock.moko.resources.desc.StringDesc
import dev.icerock.moko.resources.desc.image.ImageDesc

/**
 * Passing any alternative name, for example icon = x with subtitle = s, selects the secondary
 * constructor, giving headerImage x and message s. When several names are set, the earlier name in
 * each ?: chain wins.
 */
data class DynamicScreenData
constructor(
    val headerImage: ImageDesc? = null,
    val imageWidth: Int = 0,
    val title: StringDesc = emptyStringDesc,
    val message: StringDesc = emptyStringDesc,
    val buttons: List<DynamicButton> = DynamicButton(emptyStringDesc).asList(),
) {
    // The other names callers pass for the same fields.
    constructor(
        headerImage: ImageDesc? = null, imageWidth: Int = 0, title: StringDesc? = null,
        message: StringDesc? = null, buttons: List<DynamicButton>? = null,
        imageRes: ImageDesc? = null, icon: ImageDesc? = null, background: ImageDesc? = null,
        headerText: StringDesc? = null, screenTitle: StringDesc? = null,
        subHeaderText: StringDesc? = null, screenMessage: StringDesc? = null,
        subtitle: StringDesc? = null, body: StringDesc? = null, ButtonList: List<DynamicButton>? = null,
    ) : this(
        headerImage ?: imageRes ?: icon ?: background, imageWidth,
        title ?: headerText ?: screenTitle ?: emptyStringDesc,
        message ?: subHeaderText ?: screenMessage ?: subtitle ?: body ?: emptyStringDesc,
        buttons ?: ButtonList ?: DynamicButton(emptyStringDesc).asList(),
    )

    companion object {
        // Built with no arguments, so it carries only the default values, for example
        // emptyStringDesc as its title.
        val empty: DynamicScreenData = DynamicScreenData()
    }
}
