package com.bradanix.core_kmm.shared.viewModel

/**
 * Base type for the screens passed to [NavigationScreenHandler].
 */
abstract class Screen {
    /**
     * Null for anonymous subclasses, whose classes have no simple name.
     */
    val id = this::class.simpleName
}
