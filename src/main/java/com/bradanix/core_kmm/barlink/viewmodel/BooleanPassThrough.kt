package com.bradanix.core_kmm.barlink.viewmodel

/**
 * Returns its argument unchanged, usable wherever a Boolean function is expected.
 */
internal fun booleanPassThrough(value: Boolean) = value
