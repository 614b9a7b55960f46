package com.bradanix.core_kmm.iris

import kotlinx.datetime.Clock

/**
 * Wall-clock epoch milliseconds, read fresh on each access, so not monotonic.
 */
class DateTimestampGenerator: ITimestampGenerator {
    /**
     * @brief Method to get the timestamp for outgoing messages
     * @return Timestamp as a long in milliseconds
     */
    override val time: Long
        get() = Clock.System.now().toEpochMilliseconds()
}
