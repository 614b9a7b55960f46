/*
 * Bundles a LoginCred.SSO credential, server token and player id; playerId defaults to 0 when
 * omitted.
 */
package com.bradanix.core_kmm.barlink.data.user

data class SSOLinkData(
    val ssoCred: LoginCred.SSO,
    val serverToken: String,
    val playerId: Int = 0
)
