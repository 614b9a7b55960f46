package com.bradanix.core_kmm.barlink.data

import kotlinx.serialization.Serializable

/**
 * A redeemed promo code: cash goes to the wallet, bonus credits to the venue (balance is then the
 * venue bonus balance). promoExpiration is an ISO instant.
 */
@Serializable
data class PromoCode(
    val promoType: PromoType,
    val balance: Int = 0,
    val bonusCreditsAdded: Int = 0,
    val promoExpiration: String = "",
)

enum class PromoType { CASH, BONUS_CREDIT }
