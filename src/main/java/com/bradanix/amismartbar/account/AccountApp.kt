/*
 * Renders the account area as a Compose screen driven entirely by the AccountHandler singleton's
 * state flows. The current screen, nav bar, bottom-sheet state and tournament summaries are each
 * collected as Compose state, so any emission recomposes the parts that read it. Inside AppWrapper
 * and a Scaffold, one full-size Column draws a cropped background chosen from the screen, the top
 * bar, the composable for the current AccountScreen, and finally any bottom sheet.
 */
package com.bradanix.amismartbar.account

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.layout.ContentScale
import com.bradanix.amismartbar.R
import com.bradanix.amismartbar.account.compose.AccountMainScreen
import com.bradanix.amismartbar.account.compose.AccountPasswordScreen
import com.bradanix.amismartbar.account.compose.AccountSettingsScreen
import com.bradanix.amismartbar.account.compose.AccountUsernameScreen
import com.bradanix.amismartbar.account.compose.AutoReloadScreen
import com.bradanix.amismartbar.account.compose.ManageAccountScreen
import com.bradanix.amismartbar.account.compose.RedeemPromoScreen
import com.bradanix.amismartbar.account.compose.ReferFriendScreen
import com.bradanix.amismartbar.account.compose.TournamentHistory
import com.bradanix.amismartbar.account.compose.TransactionHistoryScreen
import com.bradanix.amismartbar.checked_in.trivia.compose.TournamentWidget
import com.bradanix.amismartbar.util.bottomsheets.ShowBottomSheet
import com.bradanix.amismartbar.util.ui.AppWrapper
import com.bradanix.amismartbar.util.ui.TopBarV5
import com.bradanix.amismartbar.util.ui.WebView
import com.bradanix.core_kmm.barlink.viewmodel.AccountHandler
import com.bradanix.core_kmm.barlink.viewmodel.AccountScreen
import com.bradanix.core_kmm.shared.ui.getDrawableRes

@Composable
fun AccountApp() {
    // Collected outside AppWrapper's content lambda, so a bottom-sheet change recomposes all of
    // AccountApp, not just the Column.
    val bottomSheet = AccountHandler.showBottomSheet.collectAsState().value

    AppWrapper(
        handler = AccountHandler,
        content = {
            val screen = AccountHandler.screen.collectAsState().value

            Scaffold(
                content = {
                    val bg = if (screen.isTriviaBG()) R.drawable.bg_trivia.getDrawableRes() else R.drawable.bg_choose_venue.getDrawableRes()

                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .paint(bg, contentScale = ContentScale.Crop)
                            .systemBarsPadding(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Collected inside the Column, so nav bar updates recompose only this
                        // scope and the screen below it.
                        val navBar = AccountHandler.navBar.collectAsState().value
                        TopBarV5(navBar)

                        // Object cases such as Main are matched by equality, while cases carrying
                        // data such as Help use is checks to read their fields. Being a when over
                        // a sealed type, a new AccountScreen subtype must get its own branch here.
                        when (screen) {
                            AccountScreen.Main -> AccountMainScreen(handler = AccountHandler)

                            is AccountScreen.AutoReload -> AutoReloadScreen(screen)

                            is AccountScreen.Help -> WebView(screen.url)
                            is AccountScreen.PrivacyPolicy -> WebView(screen.url)

                            is AccountScreen.RedeemPromo -> RedeemPromoScreen(screen)

                            AccountScreen.ReferFriend -> ReferFriendScreen(handler = AccountHandler)

                            is AccountScreen.Terms -> WebView(screen.url)

                            is AccountScreen.Transactions -> TransactionHistoryScreen(screen.mgr)

                            is AccountScreen.ManageAccount -> ManageAccountScreen(screen)

                            AccountScreen.Password -> AccountPasswordScreen(handler = AccountHandler)
                            AccountScreen.UserProfile -> AccountUsernameScreen(handler = AccountHandler)

                            is AccountScreen.Settings -> AccountSettingsScreen(screen)

                            AccountScreen.TournamentHistory -> {
                                val tourneys = AccountHandler.tournamentSummaryList.collectAsState().value
                                // The method reference lets TournamentHistory report a chosen
                                // tournament back to AccountHandler through updateTournamentId.
                                TournamentHistory(tourneys, AccountHandler::updateTournamentId)
                            }

                            AccountScreen.TournamentDetails -> {
                                TournamentWidget(AccountHandler.tournamentMgr, false)
                            }
                        }

                        // Placed after the screen branch, so the sheet is laid out after whatever
                        // screen is showing.
                        ShowBottomSheet(bottomSheet)
                    }
                }
            )
        }
    )
}

/**
 * Only the two tournament screens use the trivia background: TournamentHistory gives bg_trivia,
 * while Settings or Main fall through to bg_choose_venue.
 */
private fun AccountScreen.isTriviaBG(): Boolean =
    this == AccountScreen.TournamentDetails || this == AccountScreen.TournamentHistory
