package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.barlink.util.CoreNavigator
import com.bradanix.core_kmm.barlink.util.NavAction
import kotlinx.coroutines.flow.collectLatest

private suspend fun LocationSearchHandler.handleForceLogout1() {
    // collectLatest cancels a still-running cleanup when a newer value arrives; null emissions are
    // skipped.
    userRepo.forceLogout.collectLatest { forceLogout ->
        forceLogout?.let {
            // The profile is cleared before the update check, so it is dropped even when
            // navigation is skipped.
            updateProfile(null)

            /***
             * Now check for updates.  If required update, then don't navigate.
             */
            if (VersionsManager.checkUpdate()?.requiresUpdate == true) return@let

            /***
             * At this point, we presume it's a valid version and we're logged out.
             * So we just clean up
             * and navigate to locations.
             */
            if (reposSelectedLocation != null) {
                reposSelectedLocation.selectLocation(null)
                updateSelectedLocation(null)
                CurrentTable.close()
                updateQuery("")
                updateSearch()
                // Navigation happens only when a selected-location repository exists.
                CoreNavigator.navigate(
                    NavAction.Forward(
                        BarlinkScreens.LocationsForward.route()
                    )
                )
            }
        }
    }
}
