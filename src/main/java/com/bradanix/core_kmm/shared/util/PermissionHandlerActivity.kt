/*
 * Turns the platform's permission callback into a PermissionResultHolder.Result and exposes the
 * activity itself as the ComponentActivity that PermissionHandler needs.
 */
package com.bradanix.core_kmm.shared.util

import androidx.activity.ComponentActivity
import androidx.fragment.app.FragmentActivity

/**
 * Base of activities that ask for runtime permissions; every result goes to resultHolder.
 */
open class PermissionHandlerActivity : FragmentActivity(), PermissionHandler {
    override val resultHolder = PermissionResultHolder()
    override val activity: ComponentActivity get() = this

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // super runs first, keeping FragmentActivity's own handling, and both arrays are copied
        // into lists before reaching the holder.
        resultHolder.onPermissionResult(
            PermissionResultHolder.Result(requestCode, permissions.toList(), grantResults.toList())
        )
    }
}
