package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.barlink.data.Device

private suspend fun TriviaHandler.getTournamentSchedule() {
    // Returns without fetching when location, devices or the trivia device id is null.
    val triviaId = location.value?.devices?.
    first { it.deviceType == Device.Type.TRIVIA }?.deviceId?.toInt() ?: return
    val scheduleResult = tournamentMgr.getTournamentSchedule(triviaId)
    // Only success is handled; failure is not passed to processFailureForTab.
    scheduleResult.doSuccess(tournamentScheduleSuccess())
}
