/*
 * Builds a Koin module that binds the device, data-store and locale singletons to their
 * interfaces.
 */
package com.bradanix.core_kmm.shared.module

import android.content.Context
import com.bradanix.core_kmm.shared.util.BaseDataStore
import com.bradanix.core_kmm.shared.util.BaseLocaleHandler
import com.bradanix.core_kmm.shared.util.DataStore
import com.bradanix.core_kmm.shared.util.DeviceManager
import com.bradanix.core_kmm.shared.util.IDeviceManager
import com.bradanix.core_kmm.shared.util.LocaleHandler
import org.koin.dsl.module

fun appModule() = module {
     // A Context must be supplied by another module, or this lookup fails when the manager is
     // first requested.
     single<IDeviceManager> { DeviceManager(get<Context>()) }
     single<BaseDataStore> { DataStore }
     single<BaseLocaleHandler> { LocaleHandler }
}
