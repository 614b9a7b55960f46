/*
 * Defines the screens loaded as dynamic modules, each a singleton that carries the ModuleHandler
 * for its own NavAction subtype, so a handler only receives actions matching its screen.
 */
package com.bradanix.core_kmm.barlink.util

import com.bradanix.core_kmm.barlink.viewmodel.AccountHandler
import com.bradanix.core_kmm.barlink.viewmodel.LoginHandler
import com.bradanix.core_kmm.barlink.viewmodel.OnboardingHandler
import com.bradanix.core_kmm.shared.viewModel.Screen

sealed class DynamicModuleScreen<T : NavAction>(
    val handler: ModuleHandler<*, T>
) : Screen() {
    data object Account : DynamicModuleScreen<NavAction.Account>(AccountHandler)

    data object Login : DynamicModuleScreen<NavAction.Login>(LoginHandler)

    data object Onboarding : DynamicModuleScreen<NavAction.Onboarding>(OnboardingHandler)
}
