/*
 * Shows a white spinner centred across the full width with 32 dp above and below it, and stacks an
 * optional title and a dimmer message underneath.
 */
package com.bradanix.amismartbar.util.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** A centred spinner, with an optional title and message under it. */
@Composable
fun LoadingIndicator(title: String? = null, message: String = "") {
    Column(
        modifier = Modifier.fillMaxWidth().padding(vertical = 32.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        CircularProgressIndicator(color = Color.White)
        // title is null by default and is then left out; message instead treats the empty string
        // as absent.
        title?.let { Text(it, style = M16()) }
        // The message is drawn at half opacity, under the title when both are given.
        if (message.isNotEmpty()) Text(message, style = M16(Color.White.copy(alpha = 0.5f)))
    }
}
