package com.bradanix.core_kmm.barlink.viewmodel

/**
 * Each invoke forwards exactly one call to the handler's onBackClick.
 */
internal class UpdateNavbarBackClick8(
    private val receiver: AccountHandler,
) : () -> Unit {
    override fun invoke() {
        receiver.onBackClick()
    }
}
