/*
 * Renders purchase details inside a translucent, bordered card. AddFundsInformationWidget stacks
 * any number of composable slots in that card with dividers between them, and PurchaseItemView
 * chooses the slot content by purchase subtype and passes it as a single slot, so no divider
 * appears there.
 */
package com.bradanix.amismartbar.checked_in.funds.compose

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.bradanix.core_kmm.barlink.data.Purchase
import com.bradanix.core_kmm.shared.ui.getLocal

@Composable
fun AddFundsInformationWidget(vararg widgets: @Composable () -> Unit, modifier: Modifier = Modifier) {
    Card(
        modifier = modifier.padding(horizontal = 8.dp),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White.copy(alpha = 0.05f)),
        border = BorderStroke(
            width = 1.dp, color = MaterialTheme.colorScheme.inverseOnSurface.copy(alpha = 0.1f)
        )
    ) {
        // A divider goes only between neighbouring slots: three widgets get two dividers, one
        // widget gets none, and no widgets leave an empty card.
        widgets.forEachIndexed { index, widget ->
            widget()
            if (index != widgets.lastIndex) {
                HorizontalDivider(modifier = Modifier.padding(horizontal = 14.dp))
            }
        }
    }
}

@Composable
fun PurchaseItemView(purchase: Purchase?) {
    when (purchase) {
        is Purchase.Music -> AddFundsInformationWidget({
            purchase.run {
                // Music passes the video flag taken from its type, while the Game branch below
                // leaves that argument at its default.
                MediaInformationWidget(title, subtitle, imageUrl, getLocal(costDisplay), type.isVideo())
            }
        }, modifier = Modifier.padding(bottom = 24.dp))
        is Purchase.Game -> {
            AddFundsInformationWidget({
                purchase.run {
                    // The Game image comes from the nested game object rather than from the
                    // purchase itself.
                    MediaInformationWidget(title, subtitle, game.imageUrl, getLocal(costDisplay))
                }
            }, modifier = Modifier.padding(bottom = 24.dp))
        }
        // A null purchase draws nothing, not even the card.
        null -> {}
    }
}
