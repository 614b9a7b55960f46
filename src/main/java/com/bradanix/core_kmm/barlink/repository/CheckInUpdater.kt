/*
 * Process-wide holder of check-in status: onCheckInStatusChanged pushes locations in, and
 * checkInStatus hands them out read-only.
 */
package com.bradanix.core_kmm.barlink.repository

import com.bradanix.core_kmm.barlink.data.Location
import com.bradanix.core_kmm.shared.util.MyMutableSharedFlow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

internal object CheckInUpdater {

    //replay the latest value to new collectors

    private val _checkInStatus: MutableSharedFlow<Location?> =
        MyMutableSharedFlow(replay = 1)

    val checkInStatus: SharedFlow<Location?> = _checkInStatus.asSharedFlow()

    fun onCheckInStatusChanged(location: Location?) {
        // tryEmit never suspends, so callers need no coroutine, and a null location is emitted
        // like any other.
        _checkInStatus.tryEmit(location)
    }
}
