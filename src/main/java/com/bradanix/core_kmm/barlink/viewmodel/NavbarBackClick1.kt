package com.bradanix.core_kmm.barlink.viewmodel

/**
 * The getter builds a new reference to MusicHandler.onBackClick on each read.
 */
internal val navbarBackClick1: () -> Unit get() = MusicHandler::onBackClick
