package com.bradanix.core_kmm.barlink.data.user

import kotlinx.serialization.Serializable

/**
 * Represents the summarized status of a user's referrals.
 *
 * @property pending list of [Referral] that has not been resolved
 * @property successful list of [Referral] that has been resolved
 */
@Serializable
data class UserReferStatus(
    val pending: List<Referral>,
    val successful: List<Referral>,
)
