package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.barlink.data.BaseLocation
import com.bradanix.core_kmm.barlink.data.LocationSource
import com.bradanix.core_kmm.barlink.util.CoreNavigator
import com.bradanix.core_kmm.barlink.util.NavAction
import com.bradanix.core_kmm.shared.ui.LoadingStatus

private suspend fun <F : Any> LocationSearchHandler.onClickLocation11(
    location: BaseLocation,
    source: LocationSource,
    handler: MyNavigationScreenHandler<F>,
) {
    // Navigation happens only when check-in succeeds; failures go to processFailure.
    processFailure(locationRepo.checkIn(location.id, source))
        .doSuccess {
            CoreNavigator.navigate(NavAction.GoToLocation(location))
        }
    // Loading is reset whether or not check-in succeeded.
    handler.updateIsLoading(LoadingStatus.None)
}
