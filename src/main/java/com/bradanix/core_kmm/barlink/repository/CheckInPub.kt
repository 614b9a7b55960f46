/*
 * Contract for observing check-in status as a stream of nullable locations.
 */
package com.bradanix.core_kmm.barlink.repository

import com.bradanix.core_kmm.barlink.data.Location
import kotlinx.coroutines.flow.Flow

interface CheckInPub {

    val checkInStatus: Flow<Location?>
}
