package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.barlink.data.Device

private suspend fun TriviaHandler.joinTournament() {
    // Does nothing when location, devices or the trivia device id is null.
    location.value?.devices?.
        first { it.deviceType == Device.Type.TRIVIA }?.
        deviceId?.toInt()?. let {
            val joinResult = tournamentMgr.joinTournament(it)
            // Only on success: connect the player first, then clear the selected tab.
            processFailureForTab(joinResult).doSuccess {
                connectPlayerToTournament()
                clearSelectedTab()
            }
        }
}
