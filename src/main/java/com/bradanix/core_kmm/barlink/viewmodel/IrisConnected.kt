package com.bradanix.core_kmm.barlink.viewmodel

/**
 * Same result as calling isIrisConnected on the given state directly.
 */
internal fun irisConnected(joinState: TriviaHandler.JoinState) = joinState.isIrisConnected()
