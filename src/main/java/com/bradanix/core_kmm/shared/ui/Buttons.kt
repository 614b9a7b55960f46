/*
 * Draws the app's text buttons in two looks chosen by ButtonTypes. PRIMARY becomes a filled
 * Material 3 Button tinted by types.backgroundColor(), and SECONDARY becomes an OutlinedButton
 * bordered in types.textColor(). Both branches share one rounded shape and pass the same labels to
 * ButtonText, which stacks the main text over an optional smaller subtext.
 */
package com.bradanix.core_kmm.shared.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * Renders only the primary variant, with the default "test" label and no subtext.
 */
@Preview
@Composable
fun PreviewAllButtons() {
    AmiTextButton(types = ButtonTypes.PRIMARY)
}

@Composable
fun AmiTextButton(
    modifier: Modifier = Modifier,
    text: String = "test",
    subtext: String? = null,
    types: ButtonTypes = ButtonTypes.PRIMARY,
    onClick: (() -> Unit) = {}
) {
    // BORDER_SMALL serves as the corner radius here and, for SECONDARY, also as the border width,
    // so changing it affects both.
    val shape = RoundedCornerShape(BORDER_SMALL)
    when(types) {
        ButtonTypes.PRIMARY -> {
            Button(
                onClick = onClick,
                modifier = modifier,
                shape = shape,
                colors = ButtonDefaults.buttonColors(containerColor = types.backgroundColor())
            ) {
                ButtonText(types, text, subtext)
            }
        }
        ButtonTypes.SECONDARY -> {
            // The outline takes the text colour rather than a background colour, so the border and
            // the label always match.
            OutlinedButton(
                onClick = onClick,
                modifier = modifier,
                shape = shape,
                border = BorderStroke(BORDER_SMALL, types.textColor()),
            ) {
                ButtonText(types, text, subtext)
            }
        }
    }
}

@Composable
private fun ButtonText(types: ButtonTypes, text: String, subtext: String?) {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            text = text,
            color = types.textColor(),
            fontSize = 14.xsp,
            fontWeight = FontWeight.Medium
        )
        // A null subtext adds no second row, leaving the column with one Text; an empty string
        // still adds a row.
        if (subtext != null) {
            Text(
                text = subtext,
                color = types.textColor(),
                fontSize = 13.xsp,
                fontWeight = FontWeight.Medium
            )
        }
    }
}
