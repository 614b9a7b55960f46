/*
 * Lists three permission states: foreground, background or denied.
 */
package com.bradanix.core_kmm.shared.model

enum class PermissionStatus {
    FOREGROUND,
    BACKGROUND,
    DENIED
}
