/*
 * Keeps a call counter in BaseDataStore under key, starting at minus offset. Each
 * incrementAndCheck stores count + 1 before testing it.
 */
package com.bradanix.core_kmm.shared.storage

import com.bradanix.core_kmm.shared.util.BaseDataStore
import org.koin.core.component.KoinComponent

internal class LinearBackoffHelperImpl(
    private val key:String,
    private val localDataManager: BaseDataStore,
    private val offset:Int = 0 //use this, so the first time the call returns false
) : LinearBackoffHelper, KoinComponent {
    private fun getCount(): Int {
        return localDataManager.getInt(key=key, default = 0 - offset)
    }

    private fun incrementCount(){
        localDataManager.setPrimitive(key, getCount() + 1)
    }

    override fun incrementAndCheck(vararg interval: Int): Boolean {
        incrementCount()

        // True only if the new count equals one of the given values; with offset 0, intervals 1
        // and 3 hit on calls one and three. With no intervals it is false.
        return interval.any { it == getCount() }
    }
}
