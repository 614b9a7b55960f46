package com.bradanix.core_kmm.barlink.viewmodel

/**
 * The bound reference holds this handler, so invoking it calls its onBackClick.
 */
fun TriviaHandler.getBackClickAction(): () -> Unit = this::onBackClick
