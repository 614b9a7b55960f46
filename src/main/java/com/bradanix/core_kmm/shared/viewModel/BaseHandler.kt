package com.bradanix.core_kmm.shared.viewModel

import com.bradanix.core_kmm.shared.ui.LoadingStatus
import com.bradanix.core_kmm.shared.util.ScopeHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent

abstract class BaseHandler : ScopeHolder(), KoinComponent {
    private val _isLoading = MutableStateFlow(LoadingStatus.None)
    val isLoading = _isLoading.asStateFlow()

    fun updateIsLoading(status: LoadingStatus) {
        // A small loading indicator never replaces one that is already loading
        if (_isLoading.value.isLoading() && status == LoadingStatus.Small) {
            return
        }

        _isLoading.value = status
    }

    protected fun launchWithLoading(
        status: LoadingStatus = LoadingStatus.Small,
        call: suspend CoroutineScope.() -> Unit,
    ) {
        updateIsLoading(status)

        scope.launch {
            call()
            // Reached only when call returns normally; if it throws or is cancelled, the status
            // stays as set.
            updateIsLoading(LoadingStatus.None)
        }
    }

    /**
     * Reset local UI bound state created at this level.
     *
     * Note that this only describes this level, so all state that's actually
     * consumed directly by the UI.
     */
    fun resetState() {
        updateIsLoading(LoadingStatus.None)
    }

    protected suspend fun awaitLoadingComplete() {
        // Suspends until the status is None; returns at once if nothing is loading.
        isLoading.first { it == LoadingStatus.None }
    }

    open fun onShow() {

    }

    open fun onBackgrounded() {

    }
}
