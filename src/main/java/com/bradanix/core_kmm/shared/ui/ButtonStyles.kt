/*
 * Names the visual variants a button can be drawn with.
 */
package com.bradanix.core_kmm.shared.ui

enum class ButtonStyles {
    Default,
    Text,
    Custom,
}
