/*
 * Sets the close() callback, replacing any earlier one, and returns the receiver for chaining.
 */
package com.bradanix.core_kmm.shared.model

fun <T: Dismissable> T.setOnDismiss(action: () -> Unit): T {
    this.dismissSelf = action
    return this
}
