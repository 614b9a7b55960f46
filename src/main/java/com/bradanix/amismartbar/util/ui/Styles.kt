/*
 * Holds shared colors, text styles and a card modifier for Compose screens. Plain values and
 * non-composable functions can be used anywhere. The getters marked @Composable read color
 * resources through getColorRes, so they can only be called during composition. The switch and
 * text field color sets mix these resource colors with fixed white and gray tones, and hide their
 * borders and indicators.
 */
package com.bradanix.amismartbar.util.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.material3.SwitchColors
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.TextFieldColors
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.bradanix.amismartbar.R
import com.bradanix.core_kmm.shared.ui.getColorRes
import com.bradanix.core_kmm.shared.ui.xsp

val Black80 = Color.Black.copy(alpha = 0.8f)
val White30 = Color.White.copy(alpha = 0.3f)
val White10: Color = Color.White.copy(alpha = 0.1f)

/**
 * Each call builds a new TextStyle, with its font size given in xsp from the shared UI module.
 */
fun M16(color: Color = Color.White) = TextStyle(color, fontSize = 16.xsp, fontWeight = FontWeight.Medium)
fun M16_8() = M16(Color.White.copy(alpha = 0.8f))
/**
 * The getter is composable because it reads amiLightBlue, which resolves a color resource.
 */
val subText: TextStyle
    @Composable
    get() = TextStyle(amiLightBlue, fontSize = 16.xsp)

/**
 * Clip runs before background, so the 10% white fill stays inside the 11dp rounded corners;
 * swapping the two would paint square corners.
 */
fun Modifier.AlphaCard(): Modifier {
    return this
        .clip(RoundedCornerShape(11.dp))
        .background(White10)
}

val bonusPink: Color
    @Composable
    get() {
        return getColorRes(R.color.bonus_credit_pink)
    }

val amiBlue: Color
    @Composable
    get() {
        return getColorRes(R.color.amiBlue)
    }

val amiLightBlue: Color
    @Composable
    get() {
        return getColorRes(R.color.amiLightBlue)
    }

val amiDarkBlue: Color
    @Composable
    get() {
        return getColorRes(R.color.amiBlueDark)
    }

/**
 * Both thumbs share one light tone, so only the track shows the state: amiBlue when checked, dark
 * gray when off.
 */
val amiSwitchColors: SwitchColors
    @Composable
    get() = SwitchDefaults.colors(
        checkedThumbColor = Color(0xFFF6F7F8),
        checkedTrackColor = getColorRes(R.color.amiBlue),
        checkedBorderColor = Color.Transparent,
        uncheckedThumbColor = Color(0xFFF6F7F8),
        uncheckedTrackColor = Color(0xFF4F4F53),
        uncheckedBorderColor = Color.Transparent
    )

/**
 * The container uses the same 30% white as White30 whether or not it has focus. The indicators are
 * transparent, so no underline is drawn.
 */
val amiTextFieldColors: TextFieldColors
    @Composable
    get() = TextFieldDefaults.colors(
        focusedTextColor = Color.White,
        unfocusedTextColor = Color.White,
        focusedContainerColor = Color.White.copy(alpha = 0.3f),
        unfocusedContainerColor = Color.White.copy(alpha = 0.3f),
        cursorColor = Color.White,
        selectionColors = TextSelectionColors(
            handleColor = Color.White.copy(alpha = 0.5f),
            backgroundColor = Color.White.copy(alpha = 0.5f)
        ),
        focusedIndicatorColor = Color.Transparent,
        unfocusedIndicatorColor = Color.Transparent
    )


/**
 * The disabled colors match the enabled ones, so a disabled search bar looks unchanged. Its text
 * is the search white at 80% alpha over a 16% tinted container.
 */
val amiSearchBarColors: TextFieldColors
    @Composable
    get() = TextFieldDefaults.colors(
        focusedTextColor = getColorRes(id = R.color.amiWhiteSearch).copy(alpha = 0.8f),
        unfocusedTextColor = getColorRes(id = R.color.amiWhiteSearch).copy(alpha = 0.8f),
        disabledTextColor = getColorRes(id = R.color.amiWhiteSearch).copy(alpha = 0.8f),


        focusedContainerColor = getColorRes(id = R.color.amiSearchBlueBackground).copy(alpha = 0.16f),
        unfocusedContainerColor = getColorRes(id = R.color.amiSearchBlueBackground).copy(alpha = 0.16f),
        disabledContainerColor = getColorRes(id = R.color.amiSearchBlueBackground).copy(alpha = 0.16f),


        cursorColor = Color.White,
        selectionColors = TextSelectionColors(
            handleColor = Color.White.copy(alpha = 0.5f),
            backgroundColor = Color.White.copy(alpha = 0.5f)
        ),
        focusedIndicatorColor = Color.Transparent,
        unfocusedIndicatorColor = Color.Transparent,
        disabledIndicatorColor = Color.Transparent
    )
