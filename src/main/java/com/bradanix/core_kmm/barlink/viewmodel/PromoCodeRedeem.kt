package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.CoreRes
import com.bradanix.core_kmm.barlink.data.CustomAlert
import com.bradanix.core_kmm.barlink.data.PromoType
import com.bradanix.core_kmm.shared.util.daysFromNow
import com.bradanix.core_kmm.shared.util.parseInstant
import dev.icerock.moko.resources.desc.desc
import dev.icerock.moko.resources.format
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Redeems the entered promo code and shows a confirmation alert that depends on the promo type.
 */
internal class PromoCodeRedeem(
    private val promoCode: MutableStateFlow<String>,
) {
    suspend operator fun invoke() {
        // The doSuccess block runs only after a successful redeem; failures are passed to
        // processFailure.
        AccountHandler.processFailure(AccountHandler.locationRepo.redeemPromoCode(promoCode.value)).doSuccess {
            when (it.promoType) {
                PromoType.CASH -> {
                    // The user is refreshed only for cash promos, so the balance changes before
                    // the alert is shown.
                    AccountHandler.refreshUser()
                    AccountHandler.sendAlert(
                        CustomAlert.Default(
                            CoreRes.strings.code_activated.desc(),
                            CoreRes.strings.promo_alert_cash_message.format(
                                AccountHandler.localeHandler.displayMoney(it.balance),
                                AccountHandler.location.value?.name ?: "",
                                daysFromNow(it.promoExpiration.parseInstant())
                            )
                        )
                    )
                }

                // Bonus credits do not refresh the user. The location name falls back to an empty
                // string when no location is set.
                PromoType.BONUS_CREDIT -> AccountHandler.sendAlert(
                    CustomAlert.Default(
                        CoreRes.strings.code_activated.desc(),
                        CoreRes.strings.credits_added_message.format(
                            it.bonusCreditsAdded,
                            AccountHandler.location.value?.name ?: "",
                            daysFromNow(it.promoExpiration.parseInstant())
                        )
                    )
                )
            }
        }
    }
}
