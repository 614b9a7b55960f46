/*
 * Starts Koin with the subclass's shared modules first, then any extra modules the caller passes.
 */
package com.bradanix.core_kmm.shared.module

import org.koin.core.context.startKoin
import org.koin.core.module.Module

abstract class MainModule {
    open fun initializeCoreKMM(modules: List<Module> = emptyList()) {
        // Koin refuses a second start, so call this once.
        startKoin {
            modules(buildList {
                addAll(sharedModule())
                addAll(modules)
            })
        }
    }

    abstract fun sharedModule(): List<Module>
}
