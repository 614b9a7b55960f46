/*
 * Wraps trivia content in a Box that carries the Black80 fill, a 1dp White10 border and 16dp inner
 * padding, all on the same 16dp rounded shape.
 */
package com.bradanix.amismartbar.checked_in.trivia.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.bradanix.amismartbar.util.ui.Black80
import com.bradanix.amismartbar.util.ui.White10

/** The rounded dark card the trivia screens draw their content on. */
@Composable
fun TriviaBox(modifier: Modifier = Modifier, content: @Composable BoxScope.() -> Unit) {
    // The caller's modifier comes first, so its size and outer padding sit outside the card.
    // Background and border come before the inner padding so they cover the padded area.
    Box(
        modifier = modifier
            .background(Black80, RoundedCornerShape(16.dp))
            .border(1.dp, White10, RoundedCornerShape(16.dp))
            .padding(16.dp),
        content = content
    )
}
