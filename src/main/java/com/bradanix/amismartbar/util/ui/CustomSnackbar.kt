/*
 * Lays out a ToastData inside a Material Snackbar with 12 dp rounded corners on Black80: the icon
 * on the left, with the title and a dimmer subtitle stacked beside it.
 */
package com.bradanix.amismartbar.util.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Snackbar
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.bradanix.core_kmm.shared.ui.ToastData
import com.bradanix.core_kmm.shared.ui.local

/** A toast-like snackbar: the optional icon, the title and, when not empty, the subtitle. */
@Composable
fun CustomSnackbar(data: ToastData, modifier: Modifier = Modifier) {
    Snackbar(modifier = modifier, shape = RoundedCornerShape(12.dp), containerColor = Black80, contentColor = Color.White) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The icon is drawn at 24 dp with a 12 dp gap before the text column.
            data.icon.ToImage(Modifier.padding(end = 12.dp).size(24.dp))
            Column {
                Text(data.title.local, style = M16())
                // The subtitle is resolved once to its local text. It is dropped when that text is
                // empty, so a title-only toast stays on one line.
                val subtitle = data.subtitle.local
                if (subtitle.isNotEmpty()) Text(subtitle, style = M16(Color.White.copy(alpha = 0.5f)))
            }
        }
    }
}
