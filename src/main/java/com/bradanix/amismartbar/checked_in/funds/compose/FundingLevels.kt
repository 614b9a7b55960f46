/*
 * Draws a selectable funding-level row in three forms: selected, unselected, and unselected
 * without bonus. All three delegate to one private card, which switches the background, radio icon
 * and text color on the selected flag. The caller picks the variant for each level and passes the
 * tap action. The card keeps no selection state of its own, so moving the selection means the
 * caller recomposes with another variant.
 */
package com.bradanix.amismartbar.checked_in.funds.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.bradanix.amismartbar.R
import com.bradanix.amismartbar.util.ui.bonusPink
import com.bradanix.core_kmm.shared.ui.colorRes
import com.bradanix.core_kmm.shared.ui.drawableRes
import com.bradanix.core_kmm.shared.ui.noRippleClickable
import com.bradanix.core_kmm.shared.ui.stringRes
import com.bradanix.core_kmm.shared.ui.xsp

/**
 * Selected variant: passes selected = true, which gives the primary blue background, white text
 * and the filled radio icon.
 */
@Composable
fun SelectedFundingLevel(credits: Int, bonusCredits: Int, displayPrice: String, bestValue: Boolean, onClickAction: () -> Unit) =
    FundingLevelCard(credits, bonusCredits, displayPrice, bestValue, true, onClickAction)

/**
 * Unselected variant with bonus: light blue background, dark blue text and the empty radio icon.
 */
@Composable
fun UnselectedFundingLevel(credits: Int, bonusCredits: Int, displayPrice: String, bestValue: Boolean, onClickAction: () -> Unit) =
    FundingLevelCard(credits, bonusCredits, displayPrice, bestValue, false, onClickAction)

/**
 * Passes 0 bonus credits, so the card's bonus line, which appears only when the bonus is above
 * zero, is left out.
 */
@Composable
fun UnselectedFundingLevelNoBonus(credits: Int, displayPrice: String, bestValue: Boolean, onClickAction: () -> Unit) =
    FundingLevelCard(credits, 0, displayPrice, bestValue, false, onClickAction)

/**
 * One funding level as a card row: the selection mark, the credits with any bonus credits under
 * them, and at the end the price, marked as best value for the first level.
 */
@Composable
private fun FundingLevelCard(credits: Int, bonusCredits: Int, displayPrice: String, bestValue: Boolean, selected: Boolean, onClickAction: () -> Unit) {
    // Color for the credits, the best-value label and the price. The bonus line keeps its pink in
    // both states.
    val textColor = if (selected) Color.White else R.color.amiBLTextDarkBlue.colorRes
    // Modifier order matters here. The click area includes the outer padding. The first padding
    // (8dp on the sides, 16dp on top, none at the bottom) spaces the cards apart outside the
    // colored background. The final 8dp padding insets the content inside that background.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .noRippleClickable { onClickAction() }
            .padding(8.dp, 16.dp, 8.dp, 0.dp)
            .background((if (selected) R.color.amiBLPrimaryBlue else R.color.amiBLsecondaryLightBlue).colorRes, RoundedCornerShape(12.dp))
            .padding(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image((if (selected) R.drawable.radioon else R.drawable.radiooff).drawableRes, null)
        Image(R.drawable.coinstack.drawableRes, null, modifier = Modifier.padding(start = 5.dp))
        Column(modifier = Modifier.padding(horizontal = 16.dp)) {
            Text("$credits ${R.string.credits.stringRes}", color = textColor, fontSize = 24.xsp, fontWeight = FontWeight.Bold)
            // A zero or negative bonus is hidden. Example: 10 credits with 5 bonus shows "10" plus
            // the credits label, over "+5" plus the bonus label.
            if (bonusCredits > 0) Text("+$bonusCredits ${R.string.bonus.stringRes}", color = bonusPink, fontSize = 12.xsp, fontWeight = FontWeight.Medium)
        }
        // The weighted spacer pushes the price column to the row's end whatever the width of the
        // credits text.
        Spacer(Modifier.weight(1f))
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // The best-value label sits above the price inside the same centered column, so
            // marking a level does not shift the price sideways.
            if (bestValue) Text(R.string.best_value.stringRes, color = textColor, fontSize = 12.xsp, fontWeight = FontWeight.Medium)
            Text(displayPrice, color = textColor, fontSize = 24.xsp, fontWeight = FontWeight.Bold)
        }
    }
}
