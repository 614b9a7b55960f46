/*
 * Defines the checked-in flow's screens as a sealed Screen hierarchy with one Main object.
 */
package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.shared.viewModel.Screen

sealed class CheckedInScreen : Screen() {
    data object Main : CheckedInScreen()
}
