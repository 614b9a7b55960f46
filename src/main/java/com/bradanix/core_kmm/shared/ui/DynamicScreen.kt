/*
 * Contract for screens that expose their content as a DynamicScreenData value.
 */
package com.bradanix.core_kmm.shared.ui

interface DynamicScreen {
    val data: DynamicScreenData
}
