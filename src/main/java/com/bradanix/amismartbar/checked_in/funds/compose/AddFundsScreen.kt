/*
 * Builds the add-funds screen from the state flows of a FundsHandler and its paymentMgr. A
 * scrolling area shows the purchase item and the funding-level choices. Below it comes the default
 * payment method, when one is set, and then either the auto-reload status or the main action
 * button. Each flow is read with collectAsState, so the screen recomposes whenever the handler
 * publishes a new value. Taps on a funding level go back to paymentMgr.onClickFundingLevel, which
 * in turn drives selectedFundingLevelIndex.
 */
package com.bradanix.amismartbar.checked_in.funds.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.bradanix.amismartbar.R
import com.bradanix.amismartbar.util.ui.ComposeButton
import com.bradanix.core_kmm.barlink.viewmodel.FundsHandler
import com.bradanix.core_kmm.shared.ui.PADDING_SMALL
import com.bradanix.core_kmm.shared.ui.format
import com.bradanix.core_kmm.shared.ui.getStringRes
import com.bradanix.core_kmm.shared.ui.getXsp
import com.bradanix.core_kmm.shared.ui.noRippleClickable
import com.bradanix.core_kmm.shared.util.isTrue

@Composable
fun AddFundsScreen(handler: FundsHandler) {
    val paymentMgr = handler.paymentMgr
    val paymentMethod = paymentMgr.paymentMethod.collectAsState().value
    val autoReload = paymentMgr.autoReloadData.collectAsState().value
    val fundingLevelIndex = paymentMgr.selectedFundingLevelIndex.collectAsState().value
    val fundingList = paymentMgr.fundingLevelList.collectAsState().value

    Column(
        modifier = Modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.Start,
    ) {
        // weight(1f) lets this scrolling column take only the height left over by the sections
        // below it. With the outer Arrangement.Bottom, those sections stay pinned to the bottom of
        // the screen while the list scrolls.
        Column(
            Modifier
                .verticalScroll(rememberScrollState())
                .padding(bottom = 12.dp)
                .weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            val purchase = handler.purchase.collectAsState().value
            PurchaseItemView(purchase)

            val location = handler.location.collectAsState().value
            // The safe call means a null location yields null here, and isTrue turns that nullable
            // result into a plain Boolean for the widget.
            var hasJukebox = location?.hasJukebox.isTrue
            // The method reference is remembered per paymentMgr, so the widget gets the same
            // callback instance across recompositions unless paymentMgr itself changes.
            AddFundsFundingListWidget(
                fundingList,
                hasJukebox,
                fundingLevelIndex,
                onSelectedIndexChanged = remember(paymentMgr) { paymentMgr::onClickFundingLevel }
            )
        }

        // The label and the payment widget appear only once paymentMethod has emitted a non-null
        // value.
        if (paymentMethod != null) {
            Text(
                text = getStringRes(R.string.default_payment_method),
                modifier = Modifier
                    .padding(horizontal = 8.dp, vertical = 4.dp),
                color = MaterialTheme.colorScheme.inverseOnSurface,
                fontSize = getXsp(14),
                fontWeight = FontWeight.SemiBold
            )
            AddFundsInformationWidget(
                {
                    PaymentWidget(
                        paymentInfo = paymentMethod,
                        button = handler.paymentMgr.paymentMethodButton
                    )
                }
            )
        }

        // A null autoReload makes the safe call yield null, which this check treats as disabled.
        // So the non-null assertion below is reached only when autoReload exists.
        if (autoReload?.enabled.isTrue) {
            val statusText = format(
                R.string.auto_reload_description,
                autoReload!!.lastModified,
                autoReload.lastModifiedTime
            )
            AutoReloadInformationWidget(
                text = statusText,
                modifier = Modifier
                    .padding(top = 16.dp, bottom = PADDING_SMALL)
                    .noRippleClickable { handler.navBar.value.onClickAccount?.invoke() }
            )
        } else {
            // When auto-reload is off or unknown, the main button takes the place of the status
            // text.
            Box(
                modifier = Modifier
                    .padding(top = 6.dp, bottom = PADDING_SMALL),
                contentAlignment = Alignment.TopStart
            ) {
                ComposeButton(
                    button = handler.mainButton,
                    modifier = Modifier.padding(horizontal = 8.dp)
                )
            }
        }
    }
}
