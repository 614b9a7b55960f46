/*
 * Renders the onboarding flow by turning the current onboarding screen into one OnboardingWidget
 * call over a cropped background image. The screen and the progress percentage both come from the
 * shared OnboardingHandler and are read with collectAsState, so any change to either recomposes
 * the column. Each screen type chooses its own header icon, and some also pass a list of extra
 * composable assets; the screen's own data is passed through unchanged. AppConfig flags and names
 * decide whether the arcade content appears and what the card titles say.
 */
package com.bradanix.amismartbar.onboarding

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.bradanix.amismartbar.R
import com.bradanix.amismartbar.checked_in.trivia.compose.SlidingText
import com.bradanix.amismartbar.onboarding.compose.OnboardingInformationCard
import com.bradanix.amismartbar.onboarding.compose.OnboardingWidget
import com.bradanix.amismartbar.util.ui.AppWrapper
import com.bradanix.amismartbar.util.ui.amiBlue
import com.bradanix.amismartbar.util.ui.bonusPink
import com.bradanix.core_kmm.barlink.util.AppConfig
import com.bradanix.core_kmm.barlink.viewmodel.OnboardingHandler
import com.bradanix.core_kmm.barlink.viewmodel.OnboardingScreen
import com.bradanix.core_kmm.shared.ui.format
import com.bradanix.core_kmm.shared.ui.getDrawableRes
import com.bradanix.core_kmm.shared.ui.getStringRes
import com.bradanix.core_kmm.shared.ui.getXsp

@Composable
fun OnboardingApp() {
    // OnboardingHandler is referenced directly, not constructed, so every call to OnboardingApp
    // reads the same state, and AppWrapper is given that same handler.
    val handler = OnboardingHandler

    AppWrapper(handler) {
        Scaffold {
            // The background drawable is cropped to fill the whole column, and children stack from
            // the top, centred horizontally.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .paint(
                        painter = getDrawableRes(R.drawable.bg_choose_venue),
                        contentScale = ContentScale.Crop
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Percentage (0..100) scaled to a 0..1 fraction
                val progPercentage =
                    handler.percentage.collectAsState().value.toFloat() / 100
                // The screen is read once per recomposition and smart-cast in each branch, so
                // screen.data has that branch's type; the progress fraction above is shared by
                // every branch, for example 40 becomes 0.4f, and toFloat is applied before
                // dividing so an integer percentage is not truncated to 0.
                when (val screen = handler.screen.collectAsState().value) {
                    is OnboardingScreen.OnboardingNotificationScreen -> {
                        // The notification screen adds no extra assets and only differs by its
                        // notification header icon.
                        OnboardingWidget(
                            assets = arrayOf(),
                            data = screen.data,
                            headerIcon = R.drawable.onboarding_notification_header,
                            progPercentage = progPercentage
                        )
                    }
                    is OnboardingScreen.OnboardingLastScreen -> {
                        // The last screen gets three cards: music, arcade and trivia.
                        OnboardingWidget(
                            assets = arrayOf(
                                {
                                    // The music title is a string resource formatted with
                                    // AppConfig.appCompanyShort, so the card text follows the
                                    // configured company name.
                                    OnboardingInformationCard(
                                        itemIcon = getDrawableRes(R.drawable.ic_music),
                                        itemTitle = format(
                                            R.string.onboarding_account_card_music,
                                            AppConfig.appCompanyShort
                                        )
                                    )
                                },
                                {
                                    // The arcade card is only shown when the arcade feature is enabled
                                    if (AppConfig.arcadeEnabled) {
                                        // With the arcade disabled this lambda emits nothing, but
                                        // the array still holds three entries, so the middle slot
                                        // simply draws no card.
                                        OnboardingInformationCard(
                                            itemIcon = getDrawableRes(R.drawable.ic_arcade),
                                            itemTitle = getStringRes(R.string.onboarding_account_card_arcade)
                                        )
                                    }
                                },
                                {
                                    // The trivia title is formatted with AppConfig.triviaName, so
                                    // the configured trivia name appears in the text.
                                    OnboardingInformationCard(
                                        itemIcon = getDrawableRes(R.drawable.ic_trivia),
                                        itemTitle = format(
                                            R.string.onboarding_account_card_trivia,
                                            AppConfig.triviaName
                                        )
                                    )
                                }
                            ),
                            data = screen.data,
                            headerIcon = R.drawable.onboarding_account_header,
                            progPercentage = progPercentage
                        )
                    }
                    is OnboardingScreen.RafScreen -> {
                        // The RAF screen reuses the account header with an empty asset array, so
                        // only its data and the progress fraction differ from the other plain
                        // screens.
                        OnboardingWidget(
                            assets = arrayOf(),
                            data = screen.data,
                            headerIcon = R.drawable.onboarding_account_header,
                            progPercentage = progPercentage
                        )
                    }
                    is OnboardingScreen.OnboardingLocationScreen -> {
                        // The location screen passes a single asset lambda that holds both sliding
                        // texts, so they render together in one slot.
                        OnboardingWidget(
                            assets = arrayOf(
                                {
                                    // When the arcade is disabled the only asset draws nothing,
                                    // leaving the location screen with just its header and data.
                                    if (AppConfig.arcadeEnabled) {
                                        // The title is left-aligned with a 16 dp start inset, in
                                        // bold pink at size 32 scaled through getXsp.
                                        SlidingText(
                                            modifier = Modifier
                                                .align(Alignment.Start)
                                                .padding(start = 16.dp),
                                            text = getStringRes(R.string.onboarding_animation_title),
                                            style = TextStyle(
                                                color = bonusPink,
                                                fontSize = getXsp(32),
                                                fontWeight = FontWeight.Bold
                                            )
                                        )
                                        // The second line uses the same alignment and inset but in
                                        // medium blue at size 26, and it is given delayMillis of
                                        // 1500, which the first text does not set, so it slides in
                                        // 1.5 seconds later.
                                        SlidingText(
                                            modifier = Modifier
                                                .align(Alignment.Start)
                                                .padding(start = 16.dp),
                                            text = getStringRes(R.string.got_it_all),
                                            style = TextStyle(
                                                color = amiBlue,
                                                fontSize = getXsp(26),
                                                fontWeight = FontWeight.Medium
                                            ),
                                            delayMillis = 1500
                                        )
                                    }
                                },
                            ),
                            data = screen.data,
                            headerIcon = R.drawable.onboarding_location_header,
                            progPercentage = progPercentage
                        )
                    }
                    is OnboardingScreen.EosScreen -> {
                        // The EOS screen is set up exactly like the RAF screen, with the account
                        // header and no extra assets.
                        OnboardingWidget(
                            assets = arrayOf(),
                            data = screen.data,
                            headerIcon = R.drawable.onboarding_account_header,
                            progPercentage = progPercentage
                        )
                    }
                }
            }
        }
    }
}
