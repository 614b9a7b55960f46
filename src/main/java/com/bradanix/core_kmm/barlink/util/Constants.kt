/*
 * Shared limits, a -1 Int sentinel and a device-type label.
 */
package com.bradanix.core_kmm.barlink.util

const val MAX_WALLET = 5000

const val RESULTS_PER_PAGE = 40

val Int.Companion.NO_VALUE: Int get() = -1

const val BarlinkDeviceType = "MobileDeviceBarLink"
