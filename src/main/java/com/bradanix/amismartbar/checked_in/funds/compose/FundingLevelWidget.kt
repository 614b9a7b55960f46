/*
 * Draws one of four funding-level row variants, picked by whether the row is selected and whether
 * it has bonus credits, and reports every tap back as this row's index.
 */
package com.bradanix.amismartbar.checked_in.funds.compose

import androidx.compose.runtime.Composable
import com.bradanix.core_kmm.barlink.data.FundingLevel

/**
 * The caller owns isSelected, so the highlight moves only when the caller recomposes with new
 * values.
 */
@Composable
fun FundingLevelWidget(
    index: Int,
    isSelected: Boolean,
    item: FundingLevel,
    onSelectedIndexChanged: (Int) -> Unit,
) {
    // Only index 0 is first, and the flag goes unchanged to whichever variant is drawn.
    val isFirst = index == 0
    if (isSelected) {
        // The bonus layouts need bonusCredits above zero, so 0 or a negative value picks the
        // no-bonus layout.
        if (item.bonusCredits > 0) {
            SelectedFundingLevel(
                item.credits,
                item.bonusCredits,
                item.displayPrice,
                isFirst
            ) { onSelectedIndexChanged(index) }
        } else {
            SelectedFundingLevelNoBonus(
                item.credits,
                item.displayPrice,
                isFirst
            ) { onSelectedIndexChanged(index) }
        }
    } else {
        if (item.bonusCredits > 0) {
            UnselectedFundingLevel(
                item.credits,
                item.bonusCredits,
                item.displayPrice,
                isFirst
            ) { onSelectedIndexChanged(index) }
        } else {
            UnselectedFundingLevelNoBonus(
                item.credits,
                item.displayPrice,
                isFirst
            ) { onSelectedIndexChanged(index) }
        }
    }
}
