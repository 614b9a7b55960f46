package com.bradanix.core_kmm.barlink.viewmodel

internal suspend fun navigateActionCoroutine() {
  // navigateActionSuccess() is called to build the handler before the summary result is checked.
  AccountHandler.processFailure(AccountHandler.tournamentMgr.getTournamentSummary()).doSuccess(
    navigateActionSuccess(),
  )
  // Navigation happens whether or not the summary request succeeded.
  AccountHandler.navigate(AccountScreen.TournamentHistory)
}
