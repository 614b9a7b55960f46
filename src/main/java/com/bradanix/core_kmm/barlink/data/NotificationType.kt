/*
 * The three kinds a notification can be, distinguished by constant name.
 */
package com.bradanix.core_kmm.barlink.data

enum class NotificationType {
    SERVER,
    DISPLAY,
    ACTION
}
