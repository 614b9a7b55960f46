package com.bradanix.core_kmm.barlink.data.user

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The pair every authenticated call sends; login and SSO login answer with it.
 */
@Serializable
data class PlayerAuth(
    @SerialName("playerId") val id: Int,
    @SerialName("authentication") val authToken: String,
)
