/*
 * Builds a three-page referral screen: a main page with reward text, a share button and a QR code,
 * then pages listing pending and successful referrals. ReferFriendScreen collects state flows from
 * AccountHandler and passes one lambda per page to a tab pager. The selected tab lives in local
 * state as a ReferralTabs value. Its ordinal serves as both the page index and the tab index.
 * ReferralMainTab turns a Base64 QR string into a bitmap and builds a share intent, while
 * ReferralList and ReferFriendEntry render the referral rows.
 */
package com.bradanix.amismartbar.account.compose

import android.content.Intent
import android.graphics.BitmapFactory
import android.util.Base64
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.bradanix.amismartbar.R
import com.bradanix.amismartbar.util.ui.ComposeButton
import com.bradanix.amismartbar.util.ui.HorizontalTabPager
import com.bradanix.amismartbar.util.ui.M16
import com.bradanix.amismartbar.util.ui.TextTabsWidget
import com.bradanix.amismartbar.util.ui.getAlpha
import com.bradanix.core_kmm.barlink.data.user.Referral
import com.bradanix.core_kmm.barlink.util.AppConfig
import com.bradanix.core_kmm.barlink.viewmodel.AccountHandler
import com.bradanix.core_kmm.barlink.viewmodel.ReferralTabs
import com.bradanix.core_kmm.shared.ui.DynamicButton
import com.bradanix.core_kmm.shared.ui.format
import com.bradanix.core_kmm.shared.ui.getDrawableRes
import com.bradanix.core_kmm.shared.ui.getLocal
import com.bradanix.core_kmm.shared.ui.getStringRes
import com.bradanix.core_kmm.shared.ui.xsp
import com.bradanix.core_kmm.shared.util.LocaleHandler
import dev.icerock.moko.resources.desc.desc

@Composable
fun ReferFriendScreen(handler: AccountHandler)
{
    // Both lists are collected here, not inside the pages, so the tab titles can show their sizes
    // and recompose whenever either list changes.
    val successful = handler.successful.collectAsState().value
    val pending = handler.pending.collectAsState().value
    // Held with remember, so it survives recomposition but not a configuration change. The enum
    // ordinal indexes the screens array and TextTabsWidget's tabs, while handler.tabs maps a page
    // index back to an enum value. This means the ReferralTabs order, the handler.tabs order and
    // the screens order must all agree.
    var currentTab: ReferralTabs by remember { mutableStateOf(ReferralTabs.New) }
    // Taps in the tab widget go through the pager's updateTab callback, and page changes come back
    // through onSelectedTab. That callback converts the index into a ReferralTabs entry via
    // handler.tabs.
    HorizontalTabPager(
        initialPage = currentTab.ordinal,
        tabWidget = { updateTab ->
            TextTabsWidget(
                tabs = handler.tabs.map { it.text.getLocal() },
                selectedTabIndex = currentTab.ordinal,
                onSelectedTab = { updateTab(it) }
            )
        },
        onSelectedTab = { currentTab = handler.tabs[it] },
        screens = arrayOf({
            // The first lambda is the New page, matching the start value of currentTab.
            ReferralMainTab(handler)
        }, {
            // The title carries the list size, so three pending referrals fill referFriendPending
            // with 3.
            ReferralList(
                title = R.string.referFriendPending.format(pending.size),
                desc = R.string.referFriendPendingDesc.getStringRes(),
                list = pending
            )
        }, {
            ReferralList(
                title = R.string.referFriendSuccessful.format(successful.size),
                desc = R.string.referFriendSuccessfulDesc.getStringRes(),
                list = successful
            )
        })
    )
}

@Composable
private fun ReferralMainTab(handler: AccountHandler)
{
    // The amount is converted to Int before it is formatted as money, here and in the share text.
    val amt = handler.referralAmount.collectAsState().value.toInt()
    val qrCode = handler.referralQRCode.collectAsState().value
    val url = handler.referralUrl.collectAsState().value
    // Decoding runs on every recomposition of this tab. An empty qrCode gives an empty byte array,
    // for which BitmapFactory returns null rather than a bitmap.
    val decodedBytes = Base64.decode(qrCode, Base64.DEFAULT)
    val bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
    // The blocked flag on this value decides between showing the block message and showing the
    // sharing controls.
    val validResponse = handler.isUserValid.collectAsState().value
    // The context is read here in composable scope, because a composition local cannot be read
    // inside the button's click lambda.
    val context = LocalContext.current
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .verticalScroll(rememberScrollState())
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            modifier = Modifier.padding(vertical = 16.dp)
        ) {
            Image(
                painter = R.drawable.credits_back.getDrawableRes(),
                contentDescription = R.string.referFriendEarnCredits.getStringRes(),
                modifier = Modifier.size(80.dp)
            )
            Text(
                text = R.string.referFriendEarnCredits.getStringRes(),
                style = TextStyle(
                    fontWeight = FontWeight.Bold,
                    fontSize = 28.xsp
                )
            )
        }
        // The description is filled with the amount as rendered by LocaleHandler.displayMoney.
        val text = R.string.refer_earn_description
            .format(LocaleHandler.displayMoney(amt))
        Text(
            text = text,
            style = TextStyle(fontSize = 16.xsp),
            modifier = Modifier.padding(vertical = 8.dp)
        )

        // When the user is blocked, only blockedMsg is shown, or empty text if it is null. No
        // share button or QR code appears.
        if (validResponse.blocked)
            Text(
                text = validResponse.blockedMsg ?: "",
                style = TextStyle(fontSize = 16.xsp),
                modifier = Modifier.padding(vertical = 8.dp)
            )
        else
        {
            Text(
                text = R.string.refer_instructions.getStringRes(),
                style = TextStyle(fontSize = 16.xsp),
                modifier = Modifier.padding(vertical = 8.dp)
            )
            // The click sends plain text through ACTION_SEND. The subject and title carry the app
            // name, and the body is the referral url, a blank line, then referFriendEmailBody
            // filled with app name, amount and app name again. createChooser with a null title
            // lets the user pick the target app on each share.
            ComposeButton(
                button = DynamicButton(
                    title = R.string.refer_button_title.getStringRes().desc(),
                    action = {
                        val intent = Intent()
                        intent.action = Intent.ACTION_SEND
                        intent.putExtra(
                            Intent.EXTRA_SUBJECT,
                            context.getString(R.string.referFriendEmailSubject, AppConfig.appName)
                        )
                        intent.putExtra(
                            Intent.EXTRA_TITLE,
                            context.getString(R.string.referFriendShareTitle, AppConfig.appName)
                        )
                        intent.putExtra(
                            Intent.EXTRA_TEXT, url + "\n\n" +
                                    context.getString(
                                        R.string.referFriendEmailBody,
                                        AppConfig.appName,
                                        LocaleHandler.displayMoney(amt),
                                        AppConfig.appName
                                    )
                        )
                        intent.type = "text/plain"
                        ContextCompat.startActivity(
                            context,
                            Intent.createChooser(intent, null),
                            null
                        )
                    }
                ),
                modifier = Modifier.padding(vertical = 8.dp)
            )
            // The non-null assertion on bitmap relies on a non-empty qrCode always decoding to a
            // valid image.
            if(qrCode.isNotEmpty())
            {
                Image(
                    bitmap = bitmap!!.asImageBitmap(),
                    contentDescription = R.string.referral_qr_code.getStringRes(),
                    modifier = Modifier
                        .padding(8.dp)
                        .size(240.dp)
                        .align(Alignment.CenterHorizontally)
                )
            }
            else
                // Keeps the space of the QR code when there is none
                Box(
                    contentAlignment = Alignment.TopStart,
                    modifier = Modifier
                        .padding(8.dp)
                        .size(240.dp)
                        .align(Alignment.CenterHorizontally)
                ) {
                }
        }
    }
}

@Composable
private fun ReferralList(
    title: String,
    desc: String,
    list: List<Referral>
)
{
    // This state is shared by the divider and the LazyColumn, so getAlpha can derive the divider's
    // opacity from this list's scroll state.
    val listState = rememberLazyListState()
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = title,
            style = TextStyle(
                fontSize = 20.xsp,
                fontWeight = FontWeight.SemiBold
            ),
            modifier = Modifier
                .padding(top = 16.dp, bottom = 10.dp)
                .padding(horizontal = 16.dp)
        )
        Text(
            text = desc,
            style = TextStyle(fontSize = 16.xsp),
            modifier = Modifier
                .padding(bottom = 16.dp)
                .padding(horizontal = 16.dp)
        )
        // The divider is white, with its alpha taken from listState.
        HorizontalDivider(
            color = Color.White.copy(alpha = listState.getAlpha())
        )
        // Only the rows are lazy and scroll; the title and description above stay fixed. Rows are
        // spaced 10dp apart.
        LazyColumn(
            state = listState,
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // Each Referral contributes only its email and date, and an empty list leaves just the
            // header and divider.
            items(list) { obj ->
                ReferFriendEntry(obj.email, obj.date)
            }
        }
    }

}

@Composable
private fun ReferFriendEntry(email: String, date: String)
{
    // Each row fills the width over a 5% white background, which sets rows apart from the 10dp
    // gaps between them.
    Column(
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
            .fillMaxWidth()
            .background(color = Color.White.copy(alpha = 0.05f))
            .padding(horizontal = 16.dp, vertical = 12.dp)
    ) {
        Text(
            text = email,
            style = M16()
        )
        // The date string is inserted unchanged into the created-on text and drawn at half opacity
        // beneath the email.
        Text(
            text = R.string.referFriendAccountCreatedOn.format(date),
            style = M16(Color.White.copy(alpha = 0.5f))
        )
    }
}
