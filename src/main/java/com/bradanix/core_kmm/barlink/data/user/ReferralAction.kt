package com.bradanix.core_kmm.barlink.data.user

/**
 * What the player did with the referral page; reported as an analytics event.
 */
enum class ReferralAction {
    VIEW,
    SHARED,
}
