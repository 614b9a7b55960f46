/*
 * Renders one onboarding feature row: the caller's painter as a 32dp icon beside the title text,
 * laid out on the AlphaCard styling. It holds no state, because the caller passes in the
 * already-resolved painter and string.
 */
package com.bradanix.amismartbar.onboarding.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp
import com.bradanix.amismartbar.util.ui.AlphaCard
import com.bradanix.amismartbar.util.ui.M16

/** One feature card of an onboarding screen: its icon and its title on a translucent card. */
@Composable
fun OnboardingInformationCard(itemIcon: Painter, itemTitle: String) {
    // The outer padding separates the cards from the screen edge and from each other before
    // AlphaCard applies. The final 16dp padding insets the icon and title inside the card.
    Row(
        modifier = Modifier
            .padding(horizontal = 16.dp, vertical = 6.dp)
            .fillMaxWidth()
            .AlphaCard()
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(painter = itemIcon, contentDescription = null, modifier = Modifier.size(32.dp))
        // The 16dp start padding keeps the title clear of the icon. The title is given no max
        // lines, so long titles wrap onto more lines.
        Text(text = itemTitle, modifier = Modifier.padding(start = 16.dp), style = M16())
    }
}
