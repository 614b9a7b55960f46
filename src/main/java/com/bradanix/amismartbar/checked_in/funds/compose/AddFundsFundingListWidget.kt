/*
 * Draws a list of funding levels and reports taps as index changes, either stacked through
 * FundingLevelWidget or as a row of fixed-width cards. Selection is not held here: the caller
 * supplies selectedIndex and must update it from onSelectedIndexChanged, or the highlight will not
 * move.
 */
package com.bradanix.amismartbar.checked_in.funds.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.bradanix.amismartbar.R
import com.bradanix.core_kmm.barlink.data.FundingLevel
import com.bradanix.core_kmm.shared.ui.getColorRes
import com.bradanix.core_kmm.shared.ui.getDrawableRes
import com.bradanix.core_kmm.shared.ui.getXsp

@Composable
fun AddFundsFundingListWidget(
    fundingLevelList: List<FundingLevel>,
    isStacked: Boolean = true,
    selectedIndex: Int,
    onSelectedIndexChanged: (Int) -> Unit
) {
    // isStacked defaults to true, so a caller must pass false to get the card row.
    if (isStacked) {
        // Each level is matched to selectedIndex by its position. An index outside the list, such
        // as -1, leaves every entry unselected.
        fundingLevelList.forEachIndexed { index, fundingLevel ->
            FundingLevelWidget(index, index == selectedIndex, fundingLevel) { onSelectedIndexChanged(it) }
        }
    } else {
        Row(
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top,
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 8.dp)
        ) {
            fundingLevelList.forEachIndexed { index, fundingLevel ->
                val selected = if (index == selectedIndex) {
                    SimpleFundingLevel(
                        getColorRes(R.color.amiBLPrimaryBlue),
                        Color.White,
                        getDrawableRes(R.drawable.radioon)
                    )
                } else {
                    SimpleFundingLevel(
                        getColorRes(R.color.amiBLsecondaryLightBlue),
                        getColorRes(R.color.amiBLTextDarkBlue),
                        getDrawableRes(R.drawable.radiooff)
                    )
                }

                // Each card is 94 dp wide and the row spaces the cards evenly, so many levels may
                // not fit the row width. The whole card is the tap target and sends its own index.
                Card(
                    modifier = Modifier
                        .width(94.dp)
                        .clickable(onClick = { onSelectedIndexChanged(index.toInt()) }),
                    shape = RoundedCornerShape(16.dp),
                    colors = CardDefaults.cardColors(containerColor = selected.backgroundColor)
                ) {
                    // The radio icon is always tinted white, whatever its drawable colour and
                    // whether or not the card is selected.
                    Image(
                        painter = selected.radioButton,
                        contentDescription = null,
                        modifier = Modifier.padding(start = 8.dp, top = 8.dp),
                        colorFilter = ColorFilter.tint(Color.White)
                    )
                    // Shows the level's preformatted displayPrice centred and bold at getXsp(32)
                    // size across the card width.
                    Text(
                        text = fundingLevel.displayPrice,
                        modifier = Modifier
                            .padding(vertical = 12.dp)
                            .fillMaxWidth(),
                        color = selected.textColor,
                        fontSize = getXsp(32),
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }
}
