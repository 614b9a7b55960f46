/*
 * Renders a list of DynamicString pieces as one Compose Text. Each piece gets a span style chosen
 * by its DynamicStringType, built on a shared base SpanStyle, and all pieces sit inside a single
 * paragraph style. Several parameters have alias names that default to one another, and the body
 * rebinds the last alias of each chain. The resulting AnnotatedString goes to Material3 Text with
 * the alignment, overflow and wrapping settings; the preview builds its pieces from a marked
 * string and fills the insert slot.
 */
package com.bradanix.core_kmm.shared.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.ParagraphStyle
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.PreviewLightDark

import com.bradanix.core_kmm.shared.util.DynamicString
import com.bradanix.core_kmm.shared.util.DynamicStringType

import dev.icerock.moko.resources.desc.Raw
import dev.icerock.moko.resources.desc.StringDesc

@Composable
@Suppress("LongMethod")
fun DecoratedText(
    modifier: Modifier = Modifier,
    stringItems: List<DynamicString> = emptyList(),
    textAlign: TextAlign = TextAlign.Center,
    paragraphStyle: ParagraphStyle = ParagraphStyle(),
    spanStyle: SpanStyle = SpanStyle(),
    insertText: String? = null,
    color: Color = MaterialTheme.colorScheme.inverseOnSurface,
    softWrap: Boolean = true,
    overflow: TextOverflow = TextOverflow.Clip,
    // The other names callers pass for the parameters above.
    texts: List<DynamicString> = stringItems,
    text: List<DynamicString> = texts,
    style: SpanStyle = spanStyle,
    textColor: Color = color,
    overFlow: TextOverflow = overflow,
) {
    // Precedence follows the default chains: text over texts over stringItems, style over
    // spanStyle, textColor over color, and overFlow over overflow. For example, passing both
    // stringItems = a and texts = b renders b.
    val stringItems = text; val spanStyle = style; val color = textColor; val overflow = overFlow
    // Read here because MaterialTheme.colorScheme is composable and cannot be read inside the
    // non-composable buildAnnotatedString lambda.
    val secondaryColor = MaterialTheme.colorScheme.secondary

    val annotatedText = buildAnnotatedString {
        withStyle(paragraphStyle) {
            // Every style below copies the base spanStyle, so its font size and other set
            // properties carry over and only the named attribute is replaced. Pieces are appended
            // in list order, and an empty list yields empty text.
            stringItems.forEach { item ->
                when (item.type) {
                    // Normal pieces set no color, so they show spanStyle's color if it has one,
                    // otherwise Text's default, since no color is passed to Text below.
                    DynamicStringType.normal ->
                        withStyle(spanStyle) {
                            append(item.value)
                        }

                    DynamicStringType.bold ->
                        withStyle(spanStyle.copy(fontWeight = FontWeight.ExtraBold)) {
                            append(item.value)
                        }

                    DynamicStringType.italic ->
                        withStyle(spanStyle.copy(fontStyle = FontStyle.Italic)) {
                            append(item.value)
                        }

                    DynamicStringType.underline ->
                        withStyle(spanStyle.copy(textDecoration = TextDecoration.Underline)) {
                            append(item.value)
                        }

                    DynamicStringType.highlight ->
                        withStyle(spanStyle.copy(color = secondaryColor)) {
                            append(item.value)
                        }

                    // item.value is ignored here: every insert piece appends the same insertText,
                    // and nothing is appended when insertText is null.
                    DynamicStringType.insert ->
                        withStyle(spanStyle) {
                            insertText?.let {
                                append(it)
                            }
                        }

                    // Only the color, boldcolor and strikecolor cases use the color parameter,
                    // whose default is the theme's inverseOnSurface.
                    DynamicStringType.color ->
                        withStyle(spanStyle.copy(color = color)) {
                            append(item.value)
                        }

                    DynamicStringType.boldcolor ->
                        withStyle(
                            spanStyle.copy(
                                color = color,
                                fontWeight = FontWeight.ExtraBold
                            )
                        ) {
                            append(item.value)
                        }

                    DynamicStringType.strikecolor ->
                        withStyle(
                            spanStyle.copy(
                                color = color,
                                textDecoration = TextDecoration.LineThrough
                            )
                        ) {
                            append(item.value)
                        }
                }
            }
        }
    }

    Text(
        annotatedText,
        modifier = modifier,
        textAlign = textAlign,
        overflow = overflow,
        softWrap = softWrap,
    )
}

@PreviewLightDark
@Composable
fun BoldTextPreview() {
    val markString = "*b*Auto Reload*b* *insert*"
    val desc = StringDesc.Raw(markString)
    val localized = desc.getLocal()
    val stringItems: List<DynamicString> = DynamicString.markSeparatedString(
        localized
    )
    // Yields "(enabled 1-23-24)", which fills any insert piece among the parsed items.
    val insertText = String.format(
        "(enabled %s)",
        "1-23-24"
    )
    DecoratedText(
        stringItems = stringItems,
        spanStyle = SpanStyle(
        ),
        insertText = insertText
    )
}
