/*
 * Keeps a call counter in BaseDataStore under key, starting from minus offset, so offset 1 makes
 * the first call land on 0. incrementAndCheck stores the count plus one, then reports whether the
 * new count plus 3 has a whole-number base-2 log.
 */
package com.bradanix.core_kmm.shared.storage

import com.bradanix.core_kmm.shared.util.BaseDataStore
import org.koin.core.component.KoinComponent
import kotlin.math.ln

class ExpBackoffHelperImpl(
    private val key: String,
    private val localDataManager: BaseDataStore,
    private val offset: Int = 0, //use this, so the first time the call returns false
) : ExpBackoffHelper, KoinComponent {
    private fun getCount(): Int {
        return localDataManager.getInt(key = key, default = 0 - offset)
    }

    private fun incrementCount() {
        localDataManager.setPrimitive(key, getCount() + 1)
    }

    private fun checkBackoff(value: Int): Boolean {
        // Count 1 gives log2(4) = 2, so true; count 2 gives log2(5) ≈ 2.32, so false; the next
        // hits are 5 and 13.
        val logResult = (ln(value + 3.0) / ln(2.0))

        if (value >= 0 && logResult % 1 == 0.0)
            return true

        return false
    }

    override fun incrementAndCheck(): Boolean {
        incrementCount()
        return checkBackoff(getCount())
    }
}
