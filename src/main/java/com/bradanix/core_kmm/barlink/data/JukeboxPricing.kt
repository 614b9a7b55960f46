package com.bradanix.core_kmm.barlink.data

import kotlinx.serialization.Serializable

/**
 * getBonus yields price / basePrice credits at the base rate and the rest as bonus. For example,
 * price 500, basePrice 100 and credits 7 give BonusData(5, 2). A basePrice of zero or below gives
 * (0, 0) and avoids dividing by zero.
 */
@Serializable
data class JukeboxPricing(val price: Int = 0, val credits: Int = 0) {
    // Splits the credits into those the price buys at the base rate and the bonus on top
    internal fun getBonus(basePrice: Int): BonusData =
        if (basePrice <= 0) BonusData(0, 0)
        else (credits - (price.div(basePrice)))
            .let { credits - it }
            .let { BonusData(it, credits - it) }
}
