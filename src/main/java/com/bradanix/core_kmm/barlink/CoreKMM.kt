package com.bradanix.core_kmm.barlink

import android.content.Context
import com.bradanix.core_kmm.barlink.module.MyModule
import org.koin.dsl.module

/**
 * Starts Koin with the core modules and registers the application Context, which DataStore,
 * DeepLinkHandler, DeviceManager and the theme inject. Koin starts once per process.
 */
fun initializeCoreKMM(context: Context) {
    MyModule.initializeCoreKMM(listOf(module { single<Context> { context.applicationContext } }))
}
