package com.bradanix.amismartbar.onboarding

import androidx.compose.runtime.Composable

import com.bradanix.amismartbar.R
import com.bradanix.amismartbar.onboarding.compose.OnboardingInformationCard
import com.bradanix.core_kmm.barlink.util.AppConfig
import com.bradanix.core_kmm.shared.ui.format
import com.bradanix.core_kmm.shared.ui.getDrawableRes
import com.bradanix.core_kmm.shared.ui.getStringRes

/**
 * Card bodies held as vals in an object, so each lambda is created once and the same instance is
 * reused.
 */
object ComposableSingletonsOnboardingAppKt {

    /**
     * The music card title is the string resource with AppConfig.appCompanyShort as its format
     * argument.
     */
    internal val lambda1: @Composable () -> Unit = {
        OnboardingInformationCard(
            itemIcon = getDrawableRes(R.drawable.ic_music),
            itemTitle = format(
                R.string.onboarding_account_card_music,
                AppConfig.appCompanyShort
            )
        )
    }

    // The arcade card is only shown when the arcade feature is enabled
    internal val lambda2: @Composable () -> Unit = {
        if (AppConfig.arcadeEnabled) {
            OnboardingInformationCard(
                itemIcon = getDrawableRes(R.drawable.ic_arcade),
                itemTitle = getStringRes(R.string.onboarding_account_card_arcade)
            )
        }
    }

    /**
     * The trivia card title takes AppConfig.triviaName as its format argument.
     */
    internal val lambda3: @Composable () -> Unit = {
        OnboardingInformationCard(
            itemIcon = getDrawableRes(R.drawable.ic_trivia),
            itemTitle = format(
                R.string.onboarding_account_card_trivia,
                AppConfig.triviaName
            )
        )
    }
}
