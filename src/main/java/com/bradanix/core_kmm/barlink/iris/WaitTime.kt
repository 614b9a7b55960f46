/*
 * Holds a wait's total and remaining seconds and their ratio.
 */
package com.bradanix.core_kmm.barlink.iris

data class WaitTime(
    val totalSec: Double,
    val timeUntilSec: Double,
)
{
    val percentage = timeUntilSec / totalSec
}
