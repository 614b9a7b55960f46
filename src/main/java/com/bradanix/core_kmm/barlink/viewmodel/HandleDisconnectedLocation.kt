package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.CoreRes
import com.bradanix.core_kmm.barlink.data.BaseLocation
import com.bradanix.core_kmm.barlink.data.CustomAlert
import com.bradanix.core_kmm.barlink.viewmodel.LocationSearchHandler as RLSH
import com.bradanix.core_kmm.shared.ui.LoadingStatus

import dev.icerock.moko.resources.desc.desc

import kotlinx.coroutines.launch

fun <T : Any> RLSH.handleDisconnectedLocation(location: BaseLocation, handler: MyNavigationScreenHandler<T>) {
    scope.launch {
        // A failed details lookup gives null, which falls through to the generic offline alert.
        val locationDetails = locationRepo.getLocationDetails(location.id).dataOrNull
        // Prefer the venue's own paused-music alert, otherwise show the generic offline alert.
        val pausedAlert = locationDetails?.musicDevice?.takeIf { it.isPaused }?.pausedAlert ?: CustomAlert.Default(
            CoreRes.strings.venueOfflineTitle.desc(),
            CoreRes.strings.venueOfflineMessage.desc(),
        )
        handler.sendAlert(alert = pausedAlert)
        // Loading is cleared only after the details lookup and the alert, so the indicator covers
        // the wait.
        handler.updateIsLoading(LoadingStatus.None)
    }
}
