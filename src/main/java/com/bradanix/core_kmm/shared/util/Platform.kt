package com.bradanix.core_kmm.shared.util

/**
 * Each platform source set supplies the actual value.
 */
expect val platform: Platform
enum class Platform {
    iOS, Android
}
