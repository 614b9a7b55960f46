/*
 * Receives a name lookup's outcome: the name, client ID and success flag.
 */
package com.bradanix.core_kmm.iris

interface INameResolverCallback {
    fun callback(name: String, clientId: Int, success: Boolean)
}
