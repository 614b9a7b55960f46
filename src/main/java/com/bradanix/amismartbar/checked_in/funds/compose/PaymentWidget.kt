/*
 * Draws one payment method as a full-width row: a fixed-size icon, then the name and optional
 * description in a column that takes the leftover width, then an optional text button. All content
 * comes from the PaymentMethod and DynamicButton passed in.
 */
package com.bradanix.amismartbar.checked_in.funds.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.bradanix.amismartbar.R
import com.bradanix.core_kmm.barlink.data.PaymentMethod
import com.bradanix.core_kmm.shared.ui.DynamicButton
import com.bradanix.core_kmm.shared.ui.getColorRes
import com.bradanix.core_kmm.shared.ui.getLocal
import com.bradanix.core_kmm.shared.ui.getXsp

@Composable
internal fun PaymentWidget(paymentInfo: PaymentMethod, button: DynamicButton?) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        // The icon is resolved through getLocal and drawn at 40 by 40 dp with 30 dp padding on
        // each side, so it always takes 100 dp of the row's width. A null contentDescription
        // leaves it out of accessibility.
        val icon: Painter = getLocal(paymentInfo.icon)
        Image(
            painter = icon,
            contentDescription = null,
            modifier = Modifier.padding(horizontal = 30.dp, vertical = 16.dp).height(40.dp).width(40.dp),
        )
        // weight(1f) gives this column only the width left after the icon and the button, so long
        // text is cut with an ellipsis instead of pushing the button off the row.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                paymentInfo.name,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                color = MaterialTheme.colorScheme.inverseOnSurface,
                fontSize = getXsp(16),
                overflow = TextOverflow.Ellipsis
            )
            // With a null description only the name is shown. A present one wraps to at most two
            // lines before it is ellipsized.
            paymentInfo.description?.let {
                Text(
                    it,
                    modifier = Modifier.width(IntrinsicSize.Max),
                    maxLines = 2,
                    color = getColorRes(R.color.amiSubtitleGrey),
                    fontSize = getXsp(10),
                    overflow = TextOverflow.Ellipsis
                )
            }
        }

        // Without a button nothing trails the text, and the weighted column stretches to the row's
        // end.
        button?.let {
            TextButton(
                onClick = button.action,
                modifier = Modifier.padding(end = 16.dp)
            ) {
                // The title is resolved through getLocal, just as the icon is.
                Text(
                    getLocal(button.title),
                    color = getColorRes(R.color.amiBLPrimaryBlue),
                    fontSize = getXsp(16),
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}
