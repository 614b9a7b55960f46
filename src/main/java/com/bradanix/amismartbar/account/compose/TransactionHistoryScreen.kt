/*
 * Renders a list of account transactions, both funds added and purchases, from an ItemManager,
 * with a header text above a scrolling list. TransactionHistoryScreen collects the manager's items
 * and info flows as Compose state, so each emission recomposes the list and the header. Each
 * Transaction is turned into a DisplayTransaction by TransactionItem and then laid out as one row.
 * A row tap is only wired for purchases that carry a song, and it hands the Transaction back to
 * mgr.onClickItem.
 */
package com.bradanix.amismartbar.account.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.bradanix.amismartbar.R
import com.bradanix.amismartbar.checked_in.music.compose.rememberListAndLoadAtBottom
import com.bradanix.amismartbar.util.ui.M16
import com.bradanix.amismartbar.util.ui.getAlpha
import com.bradanix.core_kmm.barlink.data.Transaction
import com.bradanix.core_kmm.barlink.util.ItemManager
import com.bradanix.core_kmm.shared.ui.getDrawableRes
import com.bradanix.core_kmm.shared.ui.getLocal
import com.bradanix.core_kmm.shared.ui.xsp
import com.bradanix.core_kmm.shared.util.Currency
import com.bradanix.core_kmm.shared.util.LocaleHandler
import com.bradanix.core_kmm.shared.ui.format
import com.bradanix.core_kmm.shared.ui.getStringRes

import dev.icerock.moko.resources.desc.StringDesc

import androidx.compose.foundation.shape.CircleShape

@Composable
fun TransactionHistoryScreen(mgr: ItemManager<StringDesc, Transaction>) {
    // Reading collectAsState().value during composition subscribes this screen to mgr.items, so a
    // new list emission recomposes the LazyColumn below.
    val transactions = mgr.items.collectAsState().value

    Scaffold {
        // Modifier order matters: Scaffold insets come first, then the background image is painted
        // over the full size, and systemBarsPadding is applied last so only the content is inset
        // while the image still fills the area behind the system bars.
        Column(
            modifier = Modifier.padding(it).fillMaxSize()
                .paint(getDrawableRes(R.drawable.bg_choose_venue),
                    contentScale = ContentScale.Crop
                )
                .systemBarsPadding()
        ) {
            // Screen Description
            Row(modifier = Modifier.fillMaxWidth()
                .background(
                    Color.White.copy(alpha = 0.05f))
                .padding(16.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top) {

                // Collected separately from items, so the header text recomposes on its own when
                // mgr.info changes.
                Text(mgr.info.collectAsState().value.getLocal(),
                    style = M16())
            }

            // Transactions List
            val listState = mgr.rememberListAndLoadAtBottom()
            // The divider's alpha comes from getAlpha on the same list state that drives the
            // LazyColumn, so its opacity follows that state.
            HorizontalDivider(color = Color.White.copy(alpha = listState.getAlpha()))
            // listState must be the state returned by rememberListAndLoadAtBottom, because that
            // helper is called on mgr and only sees this list through the shared state.
            LazyColumn(state = listState, contentPadding = PaddingValues(vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // No key is given, so rows are identified by position, and an insert at the top
                // shifts the state of every later row.
                items(transactions) { item ->
                    TransactionItem(item) {
                        // The lambda captures this item, but TransactionItem only exposes it for
                        // purchases with a song; payment rows never call it.
                        mgr.onClickItem(item)
                    }
                }
            }
        }
    }
}

@Composable
private fun TransactionItem(transaction: Transaction, onClickItem: () -> Unit) {
    // The when is exhaustive over Payment and Purchase with no else branch, so a new Transaction
    // subtype will not compile until a branch is added here.
    val displayTransaction: DisplayTransaction = when (transaction) {
        is Transaction.Payment -> {
            // The Payment branch builds with six arguments, and the Purchase branch adds the song
            // artist and the click callback. When paymentType equals 6, the row shows startTime
            // and the transactionListItemReward string instead of completionTime and the card type
            // and account number.
            DisplayTransaction(
                format(R.string.play_added,
                    if (transaction.currency != Currency.CAD.id) {
                        // Only CAD amounts get a literal "CA" prefix. If displayMoney returned
                        // "$5.00", a CAD payment would read "CA$5.00", while any other currency is
                        // shown unchanged.
                        LocaleHandler.displayMoney(transaction.amount)
                    } else "CA" + LocaleHandler.displayMoney(transaction.amount)
                ),
                if (transaction.paymentType != 6)
                    transaction.completionTime else transaction.startTime,
                R.string.transaction_history_funds_added.getStringRes(),
                transaction.displayStatus.getLocal(),
                if (transaction.paymentType != 6) format(R.string.transaction_history_card_details,
                    transaction.cardType,
                    transaction.accNumber) else
                    R.string.transactionListItemReward.getStringRes(),
                transaction.displayIcon.getLocal()
            )
        }
        is Transaction.Purchase -> {
            DisplayTransaction(
                when {
                    // A negative amount or a missing song shows money. For example, amount -2.0
                    // prints as currency, while a positive amount with a song prints num_credits
                    // using transaction.credits instead of the amount.
                    transaction.amount < 0 || transaction.song == null ->
                        LocaleHandler.displayMoney(transaction.amount)
                    else -> format(R.string.num_credits, transaction.credits)
                },
                transaction.completionTime,
                transaction.locationName,
                transaction.displayStatus.getLocal(),
                transaction.song?.title ?: transaction.itemDetails,
                transaction.displayIcon?.getLocal(),
                transaction.song?.artistName,
                if (transaction.song != null)
                    onClickItem
                else null
            )
        }
    }

    // Horizontally the row splits into the fund column, which takes 27% of the width via
    // fillMaxWidth(.27f), and a second column that takes what remains.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White.copy(alpha = 0.05f))
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Fund Section
        Column(
            modifier = Modifier
                .fillMaxWidth(.27f)
                .padding(vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // fundTitle is the formatted amount or credit count chosen in the when above.
            Text(
                text = displayTransaction.fundTitle,
                style = M16()
            )
            // The date is rendered as given, with no formatting applied here.
            Text(
                text = displayTransaction.fundDate,
                style = TextStyle(fontSize = 16.xsp, fontWeight = FontWeight.Light)
            )
        }
        // This column stacks the venue and status block, a divider, and then the purchase block.
        Column(
            modifier = Modifier.padding(start = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) lets the text take all the space left beside the optional icon, so
                // ellipsis applies before the icon gets squeezed.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(
                        text = displayTransaction.venueTitle,
                        modifier = Modifier.padding(vertical = 4.dp),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = M16()
                    )
                    // The status is wrapped in the transactionListItemStatus format string rather
                    // than shown raw.
                    Text(
                        text = format(R.string.transactionListItemStatus,
                            displayTransaction.status),
                        modifier = Modifier.padding(vertical = 4.dp),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = M16(Color.White.copy(alpha = 0.5f)),
                    )
                }
                // The icon is optional and decorative; a null contentDescription keeps it out of
                // accessibility announcements.
                displayTransaction.icon?.let { icon ->
                    Icon(icon, contentDescription = null,
                        tint = Color.White.copy(alpha = 0.2f))
                }
            }

            // Horizontal Divider
            HorizontalDivider(color = Color(0xFFD9D9D9).copy(alpha = 0.5f))

            // Purchase Section
            Row(modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically) {

                Column(modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start) {

                    // With no subtitle, one line gets 12.dp vertical padding. With a subtitle, two
                    // lines get 4.dp each, which keeps the block height roughly similar.
                    if (displayTransaction.purchaseSubtitle == null) {
                        Text(displayTransaction.purchaseTitle,
                            modifier = Modifier.padding(vertical = 12.dp),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = M16())
                    } else {
                        Text(displayTransaction.purchaseTitle,
                            modifier = Modifier.padding(vertical = 4.dp),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = M16())
                        // This branch is only reached when the check above found purchaseSubtitle
                        // non-null.
                        Text(displayTransaction.purchaseSubtitle!!,
                            modifier = Modifier.padding(vertical = 4.dp),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = M16())
                    }
                }

                // The "more" image appears only when a click handler was supplied, which happens
                // only for purchases with a song. clip comes before clickable so the touch ripple
                // is circular.
                displayTransaction.onClickItem?.let { onClickItem ->
                    Image(getDrawableRes(R.drawable.ic_more),
                        contentDescription = null,
                        modifier = Modifier
                            .clip(CircleShape)
                            .clickable { onClickItem() },
                        contentScale = ContentScale.Fit
                    )
                }
            }
        }
    }
}
