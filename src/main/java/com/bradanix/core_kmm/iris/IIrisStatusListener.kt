/*
 * Single callback reporting each connection change and whether it was expected.
 */
package com.bradanix.core_kmm.iris

interface IIrisStatusListener {
    fun onConnectionStatusChange(isConnect: Boolean, isExpected: Boolean)
}
