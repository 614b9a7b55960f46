package com.bradanix.core_kmm.barlink.viewmodel

/**
 * Returns its argument unchanged and touches no state of the handler.
 */
private suspend fun TriviaHandler.booleanPassThrough(value: Boolean): Boolean {
    return value
}
