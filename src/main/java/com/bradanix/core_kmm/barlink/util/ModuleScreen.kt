/*
 * Lists screens shown as regular modules, each a singleton bound to the ModuleHandler that accepts
 * its own NavAction subtype, like DynamicModuleScreen.
 */
package com.bradanix.core_kmm.barlink.util

import com.bradanix.core_kmm.barlink.viewmodel.CheckedInHandler
import com.bradanix.core_kmm.barlink.viewmodel.LocationSearchHandler
import com.bradanix.core_kmm.shared.viewModel.Screen

sealed class ModuleScreen<T : NavAction>(
    val handler: ModuleHandler<*, T>
) : Screen() {
    data object CheckedIn : ModuleScreen<NavAction.CheckedIn>(CheckedInHandler)

    data object LocationSearch : ModuleScreen<NavAction.LocationSearch>(LocationSearchHandler)
}
