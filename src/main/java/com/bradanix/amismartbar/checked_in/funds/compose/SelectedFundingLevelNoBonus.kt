/*
 * Draws one tappable card for a selected funding level: a full-width blue row with a check mark, a
 * coin-stack icon and the credit count, and a small tab at the top right that shows the price and,
 * if flagged, a best-value star and label. Both parts sit in one Box, and the tab is drawn over
 * the row. Tapping anywhere in the card calls the caller's action, with no ripple.
 */
package com.bradanix.amismartbar.checked_in.funds.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex

import com.bradanix.amismartbar.R
import com.bradanix.core_kmm.shared.ui.getColorRes
import com.bradanix.core_kmm.shared.ui.getDrawableRes
import com.bradanix.core_kmm.shared.ui.getStringRes
import com.bradanix.core_kmm.shared.ui.noRippleClickable
import com.bradanix.core_kmm.shared.ui.getXsp

@Composable
fun SelectedFundingLevelNoBonus(
    credits: Int,
    displayPrice: String,
    bestValue: Boolean,
    onClickAction: () -> Unit,
) {
    // The Box is as tall as its taller child (the 85dp tab). So the 75dp row fills its lower 75dp,
    // and the tab overlaps the row's right end.
    Box(
        modifier =
            Modifier
                .fillMaxWidth()
                .noRippleClickable { onClickAction() }
                .padding(8.dp, 16.dp, 8.dp, 0.dp),
    ) {
        // Padding comes before the size, so the tinted 82x85dp area sits 14dp in from the right
        // edge. Only its top corners are rounded, so it meets the row without a gap. zIndex(1f)
        // keeps it above the row, which is declared later.
        Column(
            modifier =
                Modifier
                    .align(Alignment.TopEnd)
                    .zIndex(1f)
                    .padding(14.dp, 0.dp)
                    .height(85.dp)
                    .width(82.dp)
                    .background(
                        getColorRes(R.color.amiBLsecondaryLightBlue),
                        RoundedCornerShape(12.dp, 12.dp, 0.dp, 0.dp),
                    ),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // When bestValue is false, only the price shows, centred vertically in the tab.
            if (bestValue) {
                Image(
                    getDrawableRes(R.drawable.bluestar),
                    null,
                )
                Text(
                    text = getStringRes(R.string.best_value),
                    color = getColorRes(R.color.amiBLTextDarkBlue),
                    fontSize = getXsp(12),
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center,
                )
            }
            Text(
                color = getColorRes(R.color.amiBLTextDarkBlue),
                text = displayPrice,
                fontSize = getXsp(24),
                fontWeight = FontWeight.Bold,
            )
        }
        // The row's 12dp corners and bottom alignment make it the card's body beneath the tab.
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomStart)
                    .height(75.dp)
                    .background(getColorRes(R.color.amiBLPrimaryBlue), RoundedCornerShape(12.dp))
                    .padding(8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // Row content is top-aligned, so the check icon sits at the top left, while the next
            // icon and the text centre themselves.
            Image(
                getDrawableRes(R.drawable.ic_check_circle),
                null,
                colorFilter = ColorFilter.tint(Color.White),
            )
            Image(
                getDrawableRes(R.drawable.coinstack),
                null,
                modifier =
                    Modifier
                        .align(Alignment.CenterVertically)
                        .padding(start = 5.dp),
            )
            // For example, 500 credits gives "500 " in bold 24 followed by the credits label in
            // medium 12, all on one baseline.
            val creditsText =
                buildAnnotatedString {
                    withStyle(
                        SpanStyle(
                            fontSize = getXsp(24),
                            fontWeight = FontWeight.Bold,
                        ),
                    ) {
                        append("$credits ")
                    }
                    withStyle(
                        SpanStyle(
                            fontSize = getXsp(12),
                            fontWeight = FontWeight.Medium,
                        ),
                    ) {
                        append(getStringRes(R.string.credits))
                    }
                }
            // The white colour applies to both spans, because neither span sets its own colour.
            Text(
                text = creditsText,
                modifier =
                    Modifier
                        .align(Alignment.CenterVertically)
                        .padding(horizontal = 16.dp, vertical = 4.dp),
                color = Color.White,
            )
        }
    }
}
