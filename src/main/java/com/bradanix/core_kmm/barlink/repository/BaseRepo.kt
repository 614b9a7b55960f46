/*
 * Base for repositories: it gets an auth publisher and a data store from Koin and, on the
 * inherited scope, passes each auth status value to an overridable hook.
 */
package com.bradanix.core_kmm.barlink.repository

import com.bradanix.core_kmm.shared.util.BaseDataStore
import com.bradanix.core_kmm.shared.util.ScopeHolder
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

abstract class BaseRepo() : ScopeHolder(), KoinComponent {

    private val authPub: AuthPub by inject()

    protected val store: BaseDataStore by inject()
    @JvmName("scopeOf") protected fun getScope() = scope
    /**
     * JvmName keeps this method apart from the getStore accessor that the store property already
     * generates.
     */
    @JvmName("storeOf") protected fun getStore() = store

    init {
        //short wait before collecting auth status changes
        scope.launch {
            delay(500)
            authPub.authStatus.collectLatest {
                onAuthChanged(it)
            }
        }
    }

    protected open fun onAuthChanged(hasAuth: Boolean) {}
}
