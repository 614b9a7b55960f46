/*
 * Gives subclasses a coroutine scope built from a Koin-injected context, so Koin must be started
 * before any subclass is constructed.
 */
package com.bradanix.core_kmm.shared.util

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

abstract class ScopeHolder : KoinComponent {
    private val coroutineContext: CoroutineContext by inject()
    val scope = CoroutineScope(SupervisorJob() + coroutineContext)
}
