package com.bradanix.core_kmm.barlink.data

/**
 * A bonus tier: the credits to play (at the base rate) and the bonus credits they earn.
 */
data class BonusData(val totalCreditsNeeded: Int, val bonusEarned: Int) {
    val creditsUntilBonus: Int get() = totalCreditsNeeded
}
