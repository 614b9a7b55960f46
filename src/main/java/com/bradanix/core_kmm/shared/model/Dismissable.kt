/*
 * Holds an optional dismissal callback that close() runs; unset does nothing.
 */
package com.bradanix.core_kmm.shared.model

open class Dismissable {
    internal var dismissSelf: (() -> Unit)? = null

    fun close() {
        dismissSelf?.invoke()
    }
}
