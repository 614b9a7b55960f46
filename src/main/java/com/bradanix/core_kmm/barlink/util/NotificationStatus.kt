/*
 * Tracks a notification's state: displayed, accepted, cleared or ignored.
 */
package com.bradanix.core_kmm.barlink.util

enum class NotificationStatus {
    DISPLAYED,
    ACCEPTED,
    CLEARED,
    IGNORED
}
