/*
 * Lays out one row for the item being paid for. It holds a 55dp rounded artwork loaded from a URL,
 * with the default music drawable passed as the painter, then a flexible title and subtitle
 * column, then the cost at the end. Every value arrives as a plain string or flag from the caller,
 * and nothing here reads state.
 */
package com.bradanix.amismartbar.checked_in.funds.compose

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.bradanix.amismartbar.R
import com.bradanix.amismartbar.util.ui.M16
import com.bradanix.amismartbar.util.ui.UrlImage
import com.bradanix.core_kmm.shared.ui.drawableRes
import com.bradanix.core_kmm.shared.ui.stringRes

/** The item being paid for: its artwork, title, subtitle and cost, and whether it is a video. */
@Composable
fun MediaInformationWidget(title: String, subtitle: String, imageUrl: String, cost: String, isVideo: Boolean = false) {
    Row(modifier = Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
        UrlImage(
            modifier = Modifier.size(55.dp).clip(RoundedCornerShape(12.dp)),
            url = imageUrl,
            painter = R.drawable.music_default.drawableRes
        )
        // weight(1f) gives the text column the leftover width, so a long title is cut to one line
        // instead of pushing the cost off the row.
        Column(modifier = Modifier.padding(start = 12.dp).weight(1f)) {
            Text(title, style = M16(), maxLines = 1)
            // For a video, the subtitle is prefixed with the localized video label and a middle
            // dot, such as "Video · Artist". The subtitle is drawn in half-opacity white.
            Text(if (isVideo) "${R.string.video.stringRes} · $subtitle" else subtitle, style = M16(Color.White.copy(alpha = 0.5f)), maxLines = 1)
        }
        Text(cost, style = M16())
    }
}
