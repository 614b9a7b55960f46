/*
 * Exposes the shared check-in location stream read-only through CheckInPub, backed by the
 * replaying flow in CheckInUpdater.
 */
package com.bradanix.core_kmm.barlink.repository

import com.bradanix.core_kmm.barlink.data.Location
import kotlinx.coroutines.flow.SharedFlow

//One-way channel for onCheckInStatusChanged updates
class CheckInListener : CheckInPub {

    override val checkInStatus: SharedFlow<Location?> = CheckInUpdater.checkInStatus

}
