/*
 * Relays permission request outcomes from a plain callback to coroutine collectors:
 * onPermissionResult pushes each Result into a private shared flow, and callers observe it
 * read-only through permissionResult.
 */
package com.bradanix.core_kmm.shared.util

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class PermissionResultHolder {
    data class Result(
        val requestCode: Int,
        val permissions: List<String>,
        val grantResults: List<Int>
    )

    private val _permissionResult: MutableSharedFlow<Result> = MyMutableSharedFlow<Result>()

    val permissionResult: SharedFlow<Result> = _permissionResult.asSharedFlow()

    fun onPermissionResult(result: Result) {
        _permissionResult.tryEmit(result)
    }
}
