/*
 * Renders the account home as a single column that scrolls vertically, with 12dp between blocks.
 * At the top is a padded header showing the available-funds label and the handler's wallet balance
 * text. Below it are two list widgets, built from the personal entries and the general entries.
 * Only the personal list is collected as state, so only changes to it recompose this screen. The
 * general list and the wallet balance are read directly from the handler when the screen composes.
 */
package com.bradanix.amismartbar.account.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.bradanix.amismartbar.R
import com.bradanix.amismartbar.util.ui.M16
import com.bradanix.amismartbar.util.ui.subText
import com.bradanix.amismartbar.util.ui.toActions
import com.bradanix.core_kmm.barlink.viewmodel.AccountHandler
import com.bradanix.core_kmm.shared.ui.stringRes

/** The account home: the wallet balances, then the personal and the general entries. */
@Composable
fun AccountMainScreen(handler: AccountHandler) {
    // Collecting the flow subscribes this composable, so each new personal list causes a
    // recomposition.
    val personalList = handler.personalList.collectAsState().value
    Column(
        modifier = Modifier.verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // Only the header gets the 16dp side padding; the two list widgets below are placed
        // without it.
        Column(modifier = Modifier.padding(horizontal = 16.dp)) {
            Text(R.string.account_available_funds.stringRes, style = subText)
            Text(handler.walletBalances, style = M16())
        }
        AccountListWidget(personalList.toActions(), title = R.string.account_personal.stringRes)
        AccountListWidget(handler.generalList.toActions(), title = R.string.account_general.stringRes)
    }
}
