/*
 * Exposes a SharedFlow of Int values that subscribers collect to react to forced logouts.
 */
package com.bradanix.core_kmm.shared.service

import kotlinx.coroutines.flow.SharedFlow

interface ForceUserLogout {
    val forceLogout: SharedFlow<Int>
}
