package com.bradanix.core_kmm.barlink.viewmodel

/**
 * Delegates to TriviaHandler without adding logic of its own.
 */
internal suspend fun joinTournament() = TriviaHandler.joinTournamentSuspend()
