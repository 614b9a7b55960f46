/*
 * Draws the app's top navigation bar from a NavBar model: an optional back button, a tappable
 * title with an optional subtitle, and an optional account button. Each optional control appears
 * only when NavBar supplies its callback; when the back or account callback is null, a fixed-width
 * spacer takes its place to keep the edge margins. Callbacks flow in one direction: taps on the
 * back arrow, the title block or the account icon invoke the matching NavBar lambdas, and the bar
 * keeps no state of its own.
 */
package com.bradanix.amismartbar.util.ui

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.bradanix.amismartbar.R
import com.bradanix.core_kmm.shared.ui.DecoratedText
import com.bradanix.core_kmm.shared.ui.NavBar
import com.bradanix.core_kmm.shared.ui.getColorRes
import com.bradanix.core_kmm.shared.ui.getDrawableRes
import com.bradanix.core_kmm.shared.ui.getLocal
import com.bradanix.core_kmm.shared.ui.getStringRes
import com.bradanix.core_kmm.shared.ui.getXsp
import com.bradanix.core_kmm.shared.util.DynamicString

/**
 * Everything is read from navBar on each composition, so a new NavBar value redraws or animates
 * the bar with no separate state to reset.
 */
@Composable
fun TopBarV5(
    navBar: NavBar
) {

    // The title column's weight(1f) takes all width left over by the two side slots, which keeps
    // the back slot at the start and the account slot at the end. Consuming the status bar insets
    // stops descendants from padding for them a second time.
    Row(
        modifier = Modifier
            .padding(vertical = 16.dp)
            .consumeWindowInsets(WindowInsets.statusBars)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // [start] back button
        AnimatedContent(
            navBar.onClickBack,
            transitionSpec = {
                slideInHorizontally() + fadeIn() togetherWith
                        slideOutHorizontally() + fadeOut()
            },
            label = getStringRes(R.string.back_button),
            content = { onClick: (() -> Unit)? ->
                if (onClick == null) {
                    // With no back callback, this empty slot keeps the 16dp start margin and a
                    // 48dp height, so the bar keeps a steady height. AnimatedContent slides
                    // between this spacer and the button whenever the onClickBack value changes.
                    Spacer(modifier = Modifier.width(16.dp).height(48.dp))
                } else {
                    IconButton(onClick = onClick) {
                        Icon(
                            painter = getDrawableRes(R.drawable.backarrow),
                            contentDescription = null,
                            tint = getColorRes(R.color.amiBlue)
                        )
                    }
                }
            }
        )
        // [end] back button
        // [start] Title
        Column(
            modifier = Modifier
                .clip(RoundedCornerShape(4.dp))
                .clickable { navBar.onClickMore?.let { it() } }
                .padding(4.dp)
                .weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // This row is capped at 90% of the column width, so the title and its chevron never
            // reach the far end of the title area. For example, a 300dp column leaves at most
            // 270dp for the title and chevron.
            Row(
                modifier = Modifier.fillMaxWidth(0.9f),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Title
                MiddleEllipsisText(
                    getLocal(navBar.title),
                    color = Color.White,
                    fontSize = getXsp(18),
                    fontWeight = FontWeight.Medium
                )
                // 'More' onClick is registered
                navBar.onClickMore?.let {
                    // Icon
                    Icon(
                        painter = getDrawableRes(R.drawable.down_chevron),
                        contentDescription = null,
                        tint = Color.White
                    )
                }
            }
            // Subtitle
            AnimatedVisibility(
                visible = getLocal(navBar.subtitle).isNotEmpty()
            ) {
                // This text is composed only while the localized subtitle is non-empty, and it
                // fades in or out as that changes. The string goes through
                // DynamicString.markSeparatedString before drawing, and text that does not fit is
                // cut with an ellipsis.
                DecoratedText(
                    text = DynamicString.markSeparatedString(
                        getLocal(navBar.subtitle)
                    ),
                    textAlign = TextAlign.Start,
                    spanStyle = SpanStyle(
                        fontSize = getXsp(16)
                    ),
                    textColor = getColorRes(R.color.bonus_credit_pink),
                    overFlow = TextOverflow.Ellipsis
                )
            }
        }
        // [end] Title
        // [start] Account Button
        navBar.onClickAccount?.let {
            // The elvis branch runs only when onClickAccount is null, because the let block always
            // returns a value here. In that case a 16dp spacer keeps the end margin equal to the
            // start margin.
            IconButton(
                onClick = { it() },
            ) {
                Icon(
                    painter = getDrawableRes(R.drawable.icon_profilesettings),
                    contentDescription = getStringRes(R.string.account_icon),
                    tint = getColorRes(R.color.amiBlue)
                )
            }
        } ?: Spacer(Modifier.width(16.dp))
        // [end] Account Button
    }
}
