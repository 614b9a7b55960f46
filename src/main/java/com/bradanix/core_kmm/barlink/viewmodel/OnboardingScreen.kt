/*
 * Defines the closed set of onboarding screen states, each a Screen that also implements
 * DynamicScreen by overriding its data property and carrying a background image; a when over
 * OnboardingScreen can cover all five variants without an else branch.
 */
package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.shared.ui.DynamicScreen
import com.bradanix.core_kmm.shared.ui.DynamicScreenData
import com.bradanix.core_kmm.shared.viewModel.Screen

import dev.icerock.moko.resources.ImageResource

sealed class OnboardingScreen: Screen() {
    /**
     * Only this variant adds an isEmpty flag and a list of AnimatedText entries.
     */
    data class OnboardingLocationScreen(val isEmpty: Boolean, override val data: DynamicScreenData,
                                        val backgroundImage: ImageResource,
                                        val animationData: List<AnimatedText>): OnboardingScreen(), DynamicScreen

    data class OnboardingNotificationScreen(override val data: DynamicScreenData,
                                            val backgroundImage: ImageResource): OnboardingScreen(), DynamicScreen

    /**
     * Adds a list of SummaryItem entries to the shared data and image.
     */
    data class OnboardingLastScreen(override val data: DynamicScreenData, val backgroundImage: ImageResource,
                                    val summary: List<SummaryItem>): OnboardingScreen(), DynamicScreen

    data class EosScreen(override val data: DynamicScreenData, val backgroundImage: ImageResource):
        OnboardingScreen(), DynamicScreen

    data class RafScreen(override val data: DynamicScreenData, val backgroundImage: ImageResource):
        OnboardingScreen(), DynamicScreen
}
