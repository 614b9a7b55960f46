/*
 * A callback for code that reacts to a finished login.
 */
package com.bradanix.core_kmm.barlink.repository

import com.bradanix.core_kmm.barlink.data.user.PlayerAuth

interface LoginReceiver {
    fun onLogin(playerAuth: PlayerAuth)
}
