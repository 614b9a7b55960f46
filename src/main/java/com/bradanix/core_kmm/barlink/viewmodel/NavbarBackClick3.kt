package com.bradanix.core_kmm.barlink.viewmodel

/**
 * Same target as navbarBackClick1, so both end in onBackClick.
 */
internal val navbarBackClick3: () -> Unit get() = MusicHandler::onBackClick
