/*
 * Shows the auto-reload settings screen, driven by the state flows on screen.mgr. It recomposes
 * whenever the funding levels, the selected index, the payment method or the auto-reload data
 * change. When funding levels exist, it shows a selectable amount list, and taps on it go back to
 * mgr.onClickFundingLevel. When there are none, an explanatory message appears at the bottom
 * instead. A switch and a payment section are always passed together into
 * AddFundsInformationWidget, and everything sits in a vertically scrolling column inside a
 * Scaffold.
 */
package com.bradanix.amismartbar.account.compose

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.bradanix.amismartbar.R
import com.bradanix.amismartbar.checked_in.funds.compose.AddFundsFundingListWidget
import com.bradanix.amismartbar.checked_in.funds.compose.AddFundsInformationWidget
import com.bradanix.amismartbar.checked_in.funds.compose.AutoReloadInformationWidget
import com.bradanix.amismartbar.checked_in.funds.compose.AutoReloadSwitchWidget
import com.bradanix.amismartbar.checked_in.funds.compose.PaymentWidget
import com.bradanix.core_kmm.barlink.viewmodel.AccountScreen
import com.bradanix.core_kmm.shared.ui.format
import com.bradanix.core_kmm.shared.ui.getStringRes
import com.bradanix.core_kmm.shared.ui.getXsp

@Composable
fun AutoReloadScreen(
    screen: AccountScreen.AutoReload
) {
    // Each collectAsState call subscribes this composable to one manager flow, so a new value from
    // any of these four flows recomposes the whole screen.
    val fundingLevelList = screen.mgr.fundingLevelList.collectAsState().value
    val selectedFundingLevelIndex = screen.mgr.selectedFundingLevelIndex.collectAsState().value
    val paymentMethod = screen.mgr.paymentMethod.collectAsState().value
    val autoReloadData = screen.mgr.autoReloadData.collectAsState().value
    // A null autoReloadData counts as disabled, as does enabled being false.
    val autoReloadEnabled = autoReloadData?.enabled == true
    Scaffold { contentPadding ->
        Column(
            Modifier
                .verticalScroll(rememberScrollState())
                .fillMaxSize()
        ) {
            // With an empty list, the heading, the amount list and the jukebox note are all
            // skipped.
            if (fundingLevelList.isNotEmpty()) {
                Text(
                    getStringRes(R.string.reload_amount),
                    Modifier.padding(start = 8.dp, top = 18.dp),
                    color = MaterialTheme.colorScheme.inverseOnSurface,
                    fontSize = getXsp(20),
                    fontWeight = FontWeight.Bold
                )
                // The layout style follows hasJukebox, and the highlighted entry comes from
                // selectedFundingLevelIndex.
                AddFundsFundingListWidget(
                    fundingLevelList = fundingLevelList,
                    isStacked = screen.hasJukebox,
                    selectedIndex = selectedFundingLevelIndex,
                    onSelectedIndexChanged = screen.mgr::onClickFundingLevel
                )
                // The note that credits change with the chosen value only appears on jukebox
                // screens.
                if (screen.hasJukebox) {
                    Text(
                        getStringRes(R.string.credits_change_based_on_value),
                        Modifier.padding(8.dp),
                        color = MaterialTheme.colorScheme.inverseOnSurface,
                        fontSize = getXsp(12),
                        fontWeight = FontWeight.Bold
                    )
                }
            }
            // The currency line shows only while auto reload is on, and it renders empty text when
            // currency is null.
            if (autoReloadEnabled) {
                Text(
                    autoReloadData?.currency?.let { format(R.string.currency_wallet, it) } ?: "",
                    Modifier.padding(horizontal = 8.dp),
                    color = MaterialTheme.colorScheme.inverseOnSurface,
                    fontSize = getXsp(12),
                    fontWeight = FontWeight.Bold
                )
            }
            AddFundsInformationWidget(
                *listOfNotNull<@Composable () -> Unit>(
                    {
                        // The switch gets the manager's properties themselves rather than the
                        // values collected above, so it reads their state on its own.
                        AutoReloadSwitchWidget(
                            autoReloadData = screen.mgr.autoReloadData,
                            balanceMsg = screen.mgr.autoReloadBalanceMsg,
                            onCheckedChange = { screen.mgr.toggleAutoReload(it) }
                        )
                    },
                    {
                        // This slot renders nothing while paymentMethod is null, and the payment
                        // button is dropped when there are no amounts to pick.
                        paymentMethod?.let { pm ->
                            PaymentWidget(
                                paymentInfo = pm,
                                button = if (fundingLevelList.isEmpty())
                                    null
                                else screen.mgr.paymentMethodButton
                            )
                        }
                    }
                ).toTypedArray(),
                modifier = Modifier.padding(vertical = 8.dp)
            )
            // Auto reload information is only shown when there is no amount to select.
            if (fundingLevelList.isEmpty()) {
                // The wording depends on the switch state: enabled gets the change text, and
                // disabled gets the enable text.
                AutoReloadInformationWidget(
                    if (autoReloadEnabled) getStringRes(R.string.auto_reload_change_information)
                    else getStringRes(R.string.auto_reload_enable_information),
                    showIcon = true
                )
            }
        }
    }
}
