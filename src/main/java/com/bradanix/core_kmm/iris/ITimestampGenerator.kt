package com.bradanix.core_kmm.iris

/**
 * DateTimestampGenerator implements this with epoch milliseconds from the system clock.
 */
interface ITimestampGenerator {
    /**
     * @brief Method to get the timestamp for outgoing messages
     * @return Timestamp as a long in milliseconds
     */
    val time: Long
}

// Getter-form call of time.
fun ITimestampGenerator.getTime() = time
