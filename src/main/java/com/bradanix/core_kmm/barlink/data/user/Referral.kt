package com.bradanix.core_kmm.barlink.data.user

import kotlinx.serialization.Serializable

/**
 * A friend invited with the player's referral code, as user/refer/status lists them.
 */
@Serializable
data class Referral(val email: String = "", val date: String = "")
