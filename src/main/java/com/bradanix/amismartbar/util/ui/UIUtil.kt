/*
 * Compose helpers for the app's screens: drawing moko ImageDesc values or URLs through Coil, a
 * horizontal gradient brush, rows that render DynamicButton and DynamicToggle items, a
 * scroll-driven alpha, text that shortens itself in the middle, and a square-size modifier.
 * MiddleEllipsisText is the involved part. It first lays out an extended copy of the text on one
 * unbounded line and keeps that TextLayoutResult in state. It then reads per-character bounding
 * boxes through two BoundCounter instances to decide how many characters to keep from each end.
 * The row widgets share one shape: an optional icon or a 16dp spacer, the title, then a trailing
 * control whose callback receives the item itself.
 */
package com.bradanix.amismartbar.util.ui

import android.graphics.Shader
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.LinearGradientShader
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import coil.ImageLoader
import coil.compose.AsyncImage
import coil.decode.ImageDecoderDecoder
import coil.request.ImageRequest
import com.bradanix.amismartbar.R
import com.bradanix.core_kmm.shared.ui.DynamicButton
import com.bradanix.core_kmm.shared.ui.DynamicToggle
import com.bradanix.core_kmm.shared.ui.getDrawableRes
import com.bradanix.core_kmm.shared.ui.getLocal
import com.bradanix.core_kmm.shared.ui.orWhite
import dev.icerock.moko.resources.desc.image.ImageDesc
import dev.icerock.moko.resources.desc.image.ImageDescResource
import dev.icerock.moko.resources.desc.image.ImageDescUrl

/**
 * ellipsisText below is built from these two values as three '.' characters; MiddleEllipsisText
 * measures those same three trailing characters to learn the width of one dot.
 */
private const val ellipsisCharactersCount = 3
private const val ellipsisCharacter = '.'
private val ellipsisText =
    (1..ellipsisCharactersCount).map { ellipsisCharacter }.joinToString(separator = "")

/**
 * Draws a local drawable for ImageDescResource and loads ImageDescUrl through Coil with an
 * ImageDecoderDecoder added to the loader, so animated images can be decoded; for null or any
 * other ImageDesc subtype it emits nothing at all.
 */
@Composable
fun ImageDesc?.ToImage(
    modifier: Modifier = Modifier,
    filter: ColorFilter? = null,
    scale: ContentScale = ContentScale.Fit,
) {
    when (this) {
        is ImageDescResource -> {
            Image(
                painter = getDrawableRes(this.resource.drawableResId),
                contentDescription = null, // decorative element
                modifier = modifier,
                contentScale = scale,
                colorFilter = filter,
            )
        }

        is ImageDescUrl -> {
            val context = LocalContext.current
            val imageLoader = ImageLoader.Builder(context)
                .components {
                    add(ImageDecoderDecoder.Factory())
                }.build()

            AsyncImage(
                model = ImageRequest.Builder(context = LocalContext.current).data(this.url).build(),
                contentDescription = null, // decorative element
                imageLoader = imageLoader,
                modifier = modifier,
                contentScale = scale,
                colorFilter = filter,
            )
        }

        else -> Unit
    }
}

/**
 * Loads url with a crossfade; painter is shown both when loading fails (error) and when the url
 * data resolves to null (fallback), and nothing is shown while loading.
 */
@Composable
fun UrlImage(
    modifier: Modifier = Modifier,
    url: String,
    scale: ContentScale = ContentScale.Fit,
    painter: Painter? = null,
    contentDescription: String? = null,
    filter: ColorFilter? = null,
) {
    val request = ImageRequest.Builder(LocalContext.current)
        .data(url)
        .crossfade(true)
        .build()
    AsyncImage(
        model = request,
        contentDescription = contentDescription,
        modifier = modifier,
        error = painter,
        fallback = painter,
        contentScale = scale,
        colorFilter = filter,
    )
}

/**
 * The brush is remembered, so one instance survives recomposition; its shader runs left to right
 * across the drawn width, pink at 0, violet at 0.5 and cyan at 1, and Clamp keeps the end colours
 * beyond the edges.
 */
@Composable
fun createGradientBrush(): Brush {
    return remember {
        object : ShaderBrush() {
            override fun createShader(size: Size): Shader {
                return LinearGradientShader(
                    from = Offset.Zero,
                    to = Offset(size.width, 0f),
                    colors = listOf(Color(0xFFED1E79), Color(0xFF7775BC), Color(0xFF00CCFF)),
                    colorStops = listOf(0f, 0.5f, 1f),
                    tileMode = TileMode.Clamp
                )
            }
        }
    }
}

/**
 * Makes the whole row one click target for action; a missing icon becomes a 16dp spacer so titles
 * stay indented, and the weighted spacer pushes the chevron to the end edge.
 */
@Composable
fun DynamicButton.NavigationButton() {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                action.invoke()
            }
            .padding(vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        icon?.let {
            Image(
                painter = it.getLocal(),
                contentDescription = null,
                modifier = Modifier.padding(horizontal = 12.dp)
            )
        } ?: Spacer(modifier = Modifier.width(16.dp))
        // The title uses the button's own colour when it has one, otherwise white through orWhite.
        Text(
            text = title.getLocal(),
            style = M16(color?.getLocal().orWhite())
        )
        Spacer(modifier = Modifier.weight(1f))
        Image(
            painter = getDrawableRes(R.drawable.rightchevron),
            contentDescription = null,
            modifier = Modifier.padding(horizontal = 8.dp)
        )
    }
}

/**
 * The switch only shows the value of the isChecked flow; onCheckedChange ignores the proposed
 * value and passes the toggle to action, so the switch moves only when action causes isChecked to
 * emit a new value.
 */
@Composable
fun DynamicToggle.ToggleButton() {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        icon?.let {
            Image(
                painter = it.getLocal(),
                contentDescription = null,
                modifier = Modifier.padding(horizontal = 12.dp)
            )
        } ?: Spacer(modifier = Modifier.width(16.dp))
        Text(
            text = title.getLocal(),
            style = M16()
        )
        Spacer(modifier = Modifier.weight(1f))
        Switch(
            checked = isChecked.collectAsState().value,
            onCheckedChange = { action.invoke(this@ToggleButton) },
            modifier = Modifier
                .padding(horizontal = 8.dp)
                .height(24.dp),
            colors = amiSwitchColors
        )
    }
}

/**
 * Same contract as ToggleButton: selection mirrors isChecked and a click only reports the toggle
 * to action.
 */
@Composable
fun DynamicToggle.RadioButton() {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        RadioButton(
            selected = isChecked.collectAsState().value,
            onClick = { action.invoke(this@RadioButton) },
            colors = RadioButtonDefaults.colors(Color.White.copy(alpha = 0.8f))
        )
        icon?.let {
            Image(
                painter = it.getLocal(),
                contentDescription = null,
                modifier = Modifier.padding(horizontal = 12.dp)
            )
        } ?: Spacer(modifier = Modifier.width(16.dp))
        Text(
            text = title.getLocal(),
            style = M16()
        )
    }
}

/**
 * Both overloads erase to List on the JVM, so the distinct JvmName values keep their signatures
 * from clashing.
 */
@JvmName("DynamicButtonToActions")
fun List<DynamicButton>.toActions(): List<DynamicAction.Button> =
    map { DynamicAction.Button(it) }

@JvmName("DynamicToggleToActions")
fun List<DynamicToggle>.toActions(): List<DynamicAction.Toggle> =
    map { DynamicAction.Toggle(it) }

/**
 * Yields 0.1 once the first item has scrolled away, and otherwise offset/1000 capped at 0.1: an
 * offset of 50 gives 0.05 and an offset of 200 gives 0.1. derivedStateOf means readers recompose
 * only when the computed value changes, not on every scroll pixel.
 */
@Composable
fun LazyListState.getAlpha() = remember {
    derivedStateOf {
        minOf(0.1f, if (firstVisibleItemIndex < 1) firstVisibleItemScrollOffset.toFloat() / 1000 else 0.1f)
    }
}.value

@Composable
fun MiddleEllipsisText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontStyle: FontStyle? = null,
    fontWeight: FontWeight? = null,
    fontFamily: FontFamily? = null,
    letterSpacing: TextUnit = TextUnit.Unspecified,
    textDecoration: TextDecoration? = null,
    textAlign: TextAlign? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
    softWrap: Boolean = true,
    onTextLayout: (TextLayoutResult) -> Unit = {},
    style: TextStyle = LocalTextStyle.current,
) {
    // text is a prefix of layoutText, so an index into text addresses the same character in the
    // measured layout, and the final three indices are the dots used to size the ellipsis.
    val layoutText = remember(text) {
        // add space for text length estimation only
        "$text $ellipsisText"
    }

    // Filled by the measuring Text's onTextLayout callback and reset to null whenever text
    // changes.
    val textLayoutResultState = remember(layoutText) { mutableStateOf<TextLayoutResult?>(null) }

    // The "measure" slot is laid out with empty Constraints, so its single line is never cut short
    // and every character has a real bounding box to read.
    SubcomposeLayout(modifier = modifier) { constraints ->
        subcompose(slotId = "measure") {
            Text(
                text = layoutText,
                color = color,
                fontSize = fontSize,
                fontStyle = fontStyle,
                fontWeight = fontWeight,
                fontFamily = fontFamily,
                letterSpacing = letterSpacing,
                textDecoration = textDecoration,
                textAlign = textAlign,
                lineHeight = lineHeight,
                softWrap = softWrap,
                maxLines = 1,
                onTextLayout = { textLayoutResultState.value = it },
                style = style,
            )
        }.first().measure(Constraints())
        // With no layout result available yet, this pass reports a 0x0 size and places nothing.
        val layoutResult = textLayoutResultState.value ?: return@SubcomposeLayout layout(0, 0) {}

        val placeableText = subcompose(slotId = "visible") {
            // Text is kept whole when its last character ends at least 50px inside maxWidth;
            // otherwise characters are chosen to fit maxWidth minus the ellipsis width.
            val shorterText = remember(text, layoutResult, constraints.maxWidth) {
                if (text.isEmpty() || layoutResult.getBoundingBox(text.indices.last).right <= constraints.maxWidth - 50) {
                    text
                } else {
                    // take the first ellipsis char that has a positive width
                    val ellipsisCharWidth = layoutText.indices.toList().takeLast(ellipsisCharactersCount)
                        .map { layoutResult.getBoundingBox(it).width }.firstOrNull { it > 0 }
                        ?: error("all ellipsis chars have invalid width")
                    // Example: maxWidth 300 and a dot 5px wide give an ellipsis of 15 and an
                    // allowed width of 285.
                    val ellipsisWidth = ellipsisCharWidth * ellipsisCharactersCount
                    val shortTextAllowedWidth = constraints.maxWidth - ellipsisWidth

                    // The start counter takes indices 0, 1, 2…, while the end counter takes
                    // lastIndex, lastIndex-1… and builds its string in reverse order.
                    val widthCounterFromStart = BoundCounter(text, layoutResult) { it }
                    val widthCounterFromEnd = BoundCounter(text, layoutResult) { text.indices.last - it }
                    // Each step adds to the end side only if the start side is already at least as
                    // wide as the end side would become, which keeps the two sides balanced;
                    // otherwise it adds to the start side. Each addition must leave at least 50px
                    // spare, and when neither side can add a character the loop stops.
                    while (shortTextAllowedWidth - widthCounterFromStart.width - widthCounterFromEnd.width > 0) {
                        val widthCounterFromEndAfterAppending = widthCounterFromEnd.widthWithNextChar()
                        if (widthCounterFromStart.width >= widthCounterFromEndAfterAppending &&
                            shortTextAllowedWidth - widthCounterFromStart.width - widthCounterFromEndAfterAppending >= 50
                        ) {
                            widthCounterFromEnd.addNextChar()
                            continue
                        }
                        if (shortTextAllowedWidth - widthCounterFromStart.widthWithNextChar() - widthCounterFromEnd.width >= 50) {
                            widthCounterFromStart.addNextChar()
                        } else {
                            break
                        }
                    }

                    // Whitespace is trimmed next to the ellipsis so it never sits against a space;
                    // the end part is reversed back into reading order.
                    buildString {
                        append(widthCounterFromStart.string.trimEnd())
                        append(ellipsisText)
                        append(widthCounterFromEnd.string.reversed().trimStart())
                    }
                }
            }

            // The shortened text is measured with the real constraints, and the layout takes
            // exactly that size.
            Text(
                text = shorterText,
                color = color,
                fontSize = fontSize,
                fontStyle = fontStyle,
                fontWeight = fontWeight,
                fontFamily = fontFamily,
                letterSpacing = letterSpacing,
                textDecoration = textDecoration,
                textAlign = textAlign,
                lineHeight = lineHeight,
                softWrap = softWrap,
                onTextLayout = onTextLayout,
                style = style,
            )
        }[0].measure(constraints)
        layout(placeableText.width, placeableText.height) {
            placeableText.place(0, 0)
        }
    }
}

/**
 * Collects characters of text one at a time, in the order charPosition maps steps to indices, and
 * keeps the laid-out width of what it has collected.
 */
private class BoundCounter(
    private val text: String,
    private val textLayoutResult: TextLayoutResult,
    private val charPosition: (Int) -> Int,
) {
    /**
     * Characters in collection order; for the end counter this is the reverse of reading order.
     */
    var string = ""
        private set
    var width = 0f
        private set

    /**
     * string.length is the number of characters collected so far, so charPosition(string.length)
     * is the index of the next one to take.
     */
    private fun nextCharWidth() = textLayoutResult.getBoundingBox(charPosition(string.length)).width

    fun widthWithNextChar() = width + nextCharWidth()

    /**
     * The width is added before the character is appended, because appending changes string.length
     * and therefore which index charPosition returns.
     */
    fun addNextChar() {
        width += nextCharWidth()
        string += text[charPosition(string.length)]
    }
}

/**
 * Measures the child with both maximum bounds raised to the larger one, then reports a square
 * whose side is the child's larger dimension. position sets where the child sits in the spare
 * room: a 40x20 child at 0.5 goes in a 40x40 square at y = 10, while 0 puts it at the top-left.
 */
internal fun Modifier.squareSize(position: Float = 0.5f): Modifier =
    layout { measurable, constraints ->
        val maxSize = maxOf(constraints.maxWidth, constraints.maxHeight)
        val placeable = measurable.measure(
            constraints.copy(
                maxWidth = maxSize,
                maxHeight = maxSize
            )
        )
        val size = maxOf(placeable.width, placeable.height)
        layout(size, size) {
            placeable.placeRelative(
                x = ((size - placeable.width) * position).toInt(),
                y = ((size - placeable.height) * position).toInt()
            )
        }
    }
