/*
 * Defines the closed set of screens for location search as Screen subtypes, plus the tabs it
 * offers, each with a localized label.
 */
package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.CoreRes
import com.bradanix.core_kmm.shared.ui.DynamicScreenData
import com.bradanix.core_kmm.shared.viewModel.Screen

import dev.icerock.moko.resources.desc.StringDesc
import dev.icerock.moko.resources.desc.desc

sealed class LocationSearchScreen : Screen() {
    data object Main : LocationSearchScreen()
    /**
     * Holds DynamicScreenData, so two Policy screens are equal only when their data is equal.
     */
    data class Policy(val data: DynamicScreenData) : LocationSearchScreen()
    data object Splash : LocationSearchScreen()

    /**
     * Each tab's text is a moko StringDesc built from a CoreRes string resource.
     */
    enum class Tabs(val text: StringDesc) {
        Nearby(CoreRes.strings.nearby.desc()),
        Recent(CoreRes.strings.recent.desc()),
        Favorites(CoreRes.strings.favorites.desc()),
    }
}
