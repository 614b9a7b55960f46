package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.shared.ui.LoadingStatus

internal suspend fun TriviaHandler.getSchedulesBlock() {
    val locationId = location.value?.id ?: return
    val client = scheduleClient ?: return

    // The spinner appears only on the Schedule tab before any schedules are loaded. Later
    // refreshes keep the old list on screen.
    if (_selectedTab.value == TriviaScreen.Tab.Schedule && _schedules.value == null) {
        updateIsLoading(LoadingStatus.Small)
    }
    processFailureForTab(
        result = tournamentMgr.getSchedules(
            scheduleId = client.creds.scheduleId,
            locationId = locationId
        ),
        tab = TriviaScreen.Tab.Schedule
    ).doSuccess { result ->
        _schedules.value = result
    }
    updateIsLoading(LoadingStatus.None)
}
