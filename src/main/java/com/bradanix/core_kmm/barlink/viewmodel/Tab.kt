/*
 * Main tabs, each pairing an icon resource with a label text description, in declaration order.
 */
package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.CoreRes
import com.bradanix.core_kmm.barlink.util.AppConfig
import dev.icerock.moko.resources.ImageResource
import dev.icerock.moko.resources.desc.StringDesc
import dev.icerock.moko.resources.desc.desc

enum class Tab(val icon: ImageResource, val text: StringDesc) {
    Music(CoreRes.images.ic_music, CoreRes.strings.music_tab.desc()),
    /**
     * Label is built from AppConfig.triviaName, not a string resource, once when the enum
     * initializes.
     */
    Trivia(CoreRes.images.ic_trivia, AppConfig.triviaName.desc()),
    Arcade(CoreRes.images.ic_arcade, CoreRes.strings.arcade_tab.desc()),
    Funds(CoreRes.images.ic_wallet, CoreRes.strings.funds_tab.desc()),
}
