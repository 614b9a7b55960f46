/*
 * Holds the server's reply to a user-creation request. The result code is decoded by
 * ResultCodeSerializer and may also arrive under the key "result". Other fields fall back to
 * defaults when absent.
 */
package com.bradanix.core_kmm.barlink.data.user

import com.bradanix.core_kmm.barlink.service.ResultCodeSerializer
import com.bradanix.core_kmm.barlink.service.ServerResultCode
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * bonusBalance and bonusExpiration default to null rather than zero, so a missing bonus stays
 * distinguishable from a zero one.
 */
@Serializable
data class CreateUserResponse(
    @JsonNames("result")
    @Serializable(with = ResultCodeSerializer::class)
    val resultCode : ServerResultCode,
    val authentication : String = "",
    val playerId: Int = 0,
    val bonusBalance: Int? = null,
    val walletBalance: Int = 0,
    val bonusExpiration : String? = null,
    val email : String = "",
)
