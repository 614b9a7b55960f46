package com.bradanix.core_kmm.barlink.viewmodel

/**
 * Throws ClassCastException unless state is AccountScreen.AutoReload.
 */
internal suspend fun onScreenChangedCoroutine(state: AccountScreen) {
    (state as AccountScreen.AutoReload).mgr.loadData()
}
