/*
 * Exposes an activity and a permission result holder through one interface.
 */
package com.bradanix.core_kmm.shared.util

import androidx.activity.ComponentActivity

interface PermissionHandler {
    val resultHolder: PermissionResultHolder
    val activity: ComponentActivity
}

// Getter-form call of activity.
fun PermissionHandler.getActivity() = activity
