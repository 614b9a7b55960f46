/*
 * Shows an informational notice as a rounded blue card. Inside is a row with an optional info icon
 * and the caller's text, which is split by DynamicString.markSeparatedString and styled through
 * DecoratedText. The caller's modifier styles the card, and showIcon decides both whether the icon
 * appears and how wide the row's horizontal padding is.
 */
package com.bradanix.amismartbar.checked_in.funds.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Info
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.ParagraphStyle
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bradanix.amismartbar.R
import com.bradanix.core_kmm.shared.ui.DecoratedText
import com.bradanix.core_kmm.shared.ui.colorRes
import com.bradanix.core_kmm.shared.ui.stringRes
import com.bradanix.core_kmm.shared.ui.xsp
import com.bradanix.core_kmm.shared.util.DynamicString

/**
 * The text colour, the 12.xsp size and the 18sp line height are fixed here, so every caller gets
 * the same typography.
 */
@Composable
fun AutoReloadInformationWidget(
    text: String,
    modifier: Modifier = Modifier,
    showIcon: Boolean = false,
) {
    // The 8dp horizontal padding is chained after the caller's modifier, so it is applied inside
    // whatever the caller sets.
    Card(
        modifier = modifier
            .padding(horizontal = 8.dp),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(
            containerColor = R.color.amiBLInformationBlueBackground.colorRes
        )
    ) {
        // The horizontal padding is 13.5dp with the icon and 29.5dp without it, a 16dp difference
        // on each side.
        Row(
            modifier = Modifier
                .padding(
                    horizontal = if (showIcon) 13.5.dp else 29.5.dp,
                    vertical = 12.dp,
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Because of the top alignment, the icon's 2dp top padding lines it up with the first
            // text line rather than the centre of multi-line text.
            if (showIcon) {
                // The tint reuses the text colour, and the resource-based contentDescription gives
                // screen readers a label.
                Icon(
                    imageVector = Icons.Rounded.Info,
                    contentDescription = R.string.information.stringRes,
                    tint = R.color.amiBLInformationBlueText.colorRes,
                    modifier = Modifier.padding(end = 8.dp, top = 2.dp)
                )
            }
            // The text is split into marked segments before decoration
            DecoratedText(
                texts = DynamicString.markSeparatedString(text),
                style = SpanStyle(R.color.amiBLInformationBlueText.colorRes, 12.xsp),
                paragraphStyle = ParagraphStyle(
                    lineHeight = 18.sp,
                ),
                textAlign = TextAlign.Start,
            )
        }
    }
}
