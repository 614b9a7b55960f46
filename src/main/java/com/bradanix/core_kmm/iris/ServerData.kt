/*
 * Splits an address at its colons, taking the host from the first part and the port from the last
 * part, which must parse as an Int.
 */
package com.bradanix.core_kmm.iris

class ServerData( address: String, val isSecure: Boolean ) {

  public var host: String
    private set

  public val port: Int

  init {
      address.split(":").let {
        this.host = it.first()
        this.port = it.last().toInt()
      }
  }

  override fun toString(): String {
    return "<ServerData host=\"$host\" port=$port isSecure=\"$isSecure\" />"
  }
}
