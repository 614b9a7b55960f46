/*
 * Supported app languages, each mapped to a language tag string.
 */
package com.bradanix.core_kmm.shared.util

enum class Language {
    English,
    Spanish;

    val tag: String
        get() = when (this) {
            English -> "en-US"
            Spanish -> "es"
        }
}
