/*
 * Renders one location as a stateless row. The left column holds the name, any feature icons and a
 * two-line address, and takes all width the right column leaves. The right column holds the
 * distance and a favorite toggle. Tapping the row calls onClick, and the heart box calls
 * toggleFavorite with the same info. Every color takes one alpha from info.canInteract, and the
 * favorite icon is read only from info.isFavorite, so it changes only when the caller recomposes
 * with an updated info.
 */
package com.bradanix.amismartbar.location_search.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.bradanix.amismartbar.R
import com.bradanix.core_kmm.barlink.data.LocationInfo
import com.bradanix.core_kmm.barlink.data.getCityStateZip
import com.bradanix.core_kmm.shared.ui.getColorRes
import com.bradanix.core_kmm.shared.ui.getDrawableRes
import com.bradanix.core_kmm.shared.ui.noRippleClickable
import com.bradanix.core_kmm.shared.ui.xsp

@Composable
fun LocationInformationWidget(info: LocationInfo, toggleFavorite: (LocationInfo) -> Unit, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                // clickable comes before padding in the chain, so the 16dp horizontal padding is
                // inside the tappable area.
                onClick.invoke()
            }
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.Top
    ) {
        // Example: when canInteract is false, every tint and text color below is drawn at 40%
        // opacity. Only the look changes; both click handlers still fire.
        val alpha = if(info.canInteract) 1f else 0.4f
        // This is shared by the three feature icons, so they dim together with the rest of the
        // row.
        var secondaryColor = getColorRes(R.color.amiBLsecondaryLightBlue).copy(alpha = alpha)
        // With weight 1f the column is measured after the unweighted right column and gets only
        // the remaining width. A long name or address is cut off instead of pushing the distance
        // and toggle out of the row.
        Column(
            modifier = Modifier
                .padding(
                    top = 12.dp,
                    bottom = 10.dp
                )
                .weight(weight = 1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // IntrinsicSize.Max sizes this row to its children's natural width, capped by the
            // column. With a short name the icons sit right after it; with a long name the
            // weighted Text shrinks and ends with an ellipsis.
            Row(
                modifier = Modifier
                    .padding(
                        end = 4.dp, bottom = 2.dp
                    )
                    .width(IntrinsicSize.Max),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically,

                ) {
                // Weight lets the name give up width to the 19dp icons and any 4dp gaps, while
                // staying on one line.
                Text(
                    modifier = Modifier.weight(weight = 1f),
                    color = getColorRes(R.color.amiBlue).copy(alpha = alpha),
                    text = info.name,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    fontSize = 14.xsp,
                    fontWeight = FontWeight.Medium
                )

                // The icons appear in a fixed order: jukebox, trivia, arcade. Each one is added
                // only when its flag is set.
                if (info.hasJukebox) Icon(
                    painter = getDrawableRes(R.drawable.ic_music),
                    contentDescription = "Jukebox",
                    modifier = Modifier.size(19.dp),
                    tint = secondaryColor
                )
                if (info.hasTrivia) Icon(
                    painter = getDrawableRes(R.drawable.ic_trivia),
                    contentDescription = "Trivia",
                    modifier = Modifier.size(19.dp),
                    tint = secondaryColor
                )
                if (info.hasArcade) Icon(
                    painter = getDrawableRes(R.drawable.ic_arcade),
                    contentDescription = "Arcade",
                    modifier = Modifier.size(19.dp),
                    tint = secondaryColor
                )
            }
            // The explicit newline puts city, state and zip on a second line. maxLines 2 ends a
            // wrapped part with an ellipsis.
            Text(
                text = "${info.address1},\n${info.getCityStateZip()}",
                color = getColorRes(R.color.amiWhiteSubtitle).copy(alpha = alpha),
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                fontSize = 12.xsp,
            )
        }
        Column(
            modifier = Modifier
                .padding(top = 14.dp, bottom = 12.dp),
            horizontalAlignment = Alignment.End
        ) {

            // A distance of zero or less hides the label. Example: 3.456 formats as "3.5mi", with
            // the separator taken from the default locale.
            if (info.distance > 0) {
                Text(
                    modifier = Modifier
                        .padding(end = 2.dp),
                    color = getColorRes(R.color.amiBlue).copy(alpha = alpha),
                    text = "%.1f".format(info.distance) + "mi",
                    fontSize = 12.xsp
                )
            }

            // The toggle passes the current info snapshot and keeps no local state.
            Box(
                modifier = Modifier.noRippleClickable {
                    toggleFavorite(info)
                }, contentAlignment = Alignment.TopStart
            ) {
                val isFavorite = info.isFavorite
                // Both icons get 8dp padding, so the toggle's size and the right column's width
                // match between the two states.
                if (isFavorite) Icon(
                    painter = getDrawableRes(R.drawable.icon_favorite),
                    contentDescription = "Favorite",
                    modifier = Modifier.padding(8.dp),
                    tint = getColorRes(R.color.amiBlue).copy(alpha = alpha)
                ) else Icon(
                    painter = getDrawableRes(R.drawable.icon_notfavorite),
                    contentDescription = "Not Favorite",
                    modifier = Modifier.padding(8.dp),
                    tint = Color(0xFF4A618D).copy(alpha = alpha)
                )
            }
        }
    }
}
