/*
 * Animates a string into view one character at a time, either jumping up on a spring or sliding in
 * from the side with a fade. Both composables follow the same plan: a transparent copy of the text
 * is laid out to measure every character and to complete AnimatedTextState.layout. After that,
 * start shows each character in its own overlay, which draws the whole string with every other
 * character transparent so the glyph lands exactly where the real one sits. When a character's
 * overlay has run for animationDuration it is hidden and the base text, drawn up to current, takes
 * that character over. The per-character lists must be filled before start runs, and the
 * composables do that on first use of a state.
 */
package com.bradanix.amismartbar.checked_in.trivia.compose

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.unit.IntOffset
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Keeps one AnimatedTextState across recompositions so the per-character lists and the layout
 * signal survive; a caller can hoist this state and call start itself when animateOnMount is
 * false.
 */
@Composable
fun rememberAnimatedTextState(): AnimatedTextState {
    return remember { AnimatedTextState() }
}

@Composable
fun JumpingText(
    modifier: Modifier = Modifier,
    state: AnimatedTextState? = null,
    text: String,
    style: TextStyle? = null,
    dampingRatio: Float = Spring.DampingRatioMediumBouncy,
    stiffness: Float = Spring.StiffnessMediumLow,
    intermediateDuration: Duration = 80.milliseconds,
    animateOnMount: Boolean = true
) {
    // Built from the spring parameters and used as the vertical slide spec of every character's
    // overlay.
    val jumpSpec = spring<IntOffset>(dampingRatio, stiffness)
    val textStyle = style ?: LocalTextStyle.current
    // Without a caller's state a local one is remembered, so the animation can then only start
    // from the LaunchedEffect below.
    val animatedTextState = state ?: rememberAnimatedTextState()
    // First use of a state, or a text longer than before: one entry per character
    if (!animatedTextState.attached || animatedTextState.visibility.size < text.length) {
        animatedTextState.attached = true
        // Rebuilding replaces every flag with a fresh hidden one. A shorter text keeps the older,
        // longer lists, and start walks through their extra entries even though no overlay is
        // drawn for them.
        animatedTextState.visibility = text.map { mutableStateOf(false) }
        animatedTextState.lineHeight = text.map { 0f }.toMutableList()
        animatedTextState.transformOrigin = text.map { TransformOrigin.Center }.toMutableList()
        // Fixed at two seconds, so with the default 80 ms gap the character at index 3 appears at
        // 240 ms and passes to the base text at 2240 ms.
        animatedTextState.animationDuration = 2000.milliseconds
        animatedTextState.intermediateDuration = intermediateDuration
    }

    // The constant key runs the effect once while this composable stays in composition, so
    // recompositions with new text do not restart it; start suspends until the first layout pass
    // completes the deferred.
    LaunchedEffect("JumpAnimatedText", Dispatchers.IO) {
        if (animateOnMount) {
            animatedTextState.start()
        }
    }
    val transparentTextStyle = textStyle.copy(color = Color.Transparent)

    Box(
        modifier.clipToBounds()
    ) {
        // Invisible full-size copy that sizes the Box and measures every character through
        // onTextLayout; the callback is remembered on text and state, so it is rebuilt only when
        // those change.
        Text(
            text,
            style = transparentTextStyle,
            onTextLayout = remember(text, animatedTextState) {
                { textLayout: TextLayoutResult ->
                    for (i in text.indices) {
                        // Origin x is the character's box centre over the paragraph width; y adds
                        // the full heights of the lines above and half of the character's own
                        // line, over the total height. For a character on the second of two 20 px
                        // lines in a 40 px paragraph, y is (20 + 10) / 40 = 0.75.
                        animatedTextState.transformOrigin[i] = TransformOrigin(
                            (textLayout.multiParagraph.getBoundingBox(i).width / 2f +
                                    textLayout.multiParagraph.getHorizontalPosition(i, true)) / textLayout.multiParagraph.width,
                            // Rough estimation, for text below center lines
                            (0..textLayout.multiParagraph.getLineForOffset(i)).fold(0f) { p, it ->
                                p + (if (
                                    it == textLayout.multiParagraph.getLineForOffset(i)
                                ) {
                                    // no need to count the whole line
                                    textLayout.multiParagraph.getLineHeight(it) / 2f
                                } else {
                                    textLayout.multiParagraph.getLineHeight(it).toFloat()
                                })
                            } / textLayout.multiParagraph.height
                        )

                        // Height of the character's own line, read later by the enter offset so
                        // each character starts half a line below its place.
                        animatedTextState.lineHeight[i] =
                            textLayout.multiParagraph.getLineHeight(textLayout.multiParagraph.getLineForOffset(i))
                    }
                    // A CompletableDeferred completes only once, so later layouts refresh the
                    // lists without signalling start again.
                    animatedTextState.layout.complete(Any())
                }
            }
        )


        // current stays -1 until the first character's overlay finishes, so nothing is drawn here
        // before then.
        if (animatedTextState.current >= 0) {
            // Characters before current get the full style and characters after it the transparent
            // style, while the one at current has no span of its own and falls back to textStyle.
            // Indices 0 through current are therefore visible: with current 2 in "hello", "hel"
            // shows.
            Text(buildAnnotatedString {
                addStyle(
                    textStyle.toSpanStyle(),
                    0,
                    animatedTextState.current
                )
                addStyle(
                    transparentTextStyle.toSpanStyle(),
                    // exclusive
                    animatedTextState.current + 1,
                    text.length
                )
                append(text)
            }, style = textStyle)
        }

        // One overlay per character, so a text of n characters composes n extra Text nodes.
        for (i in text.indices) {
            // The enter offset is read from lineHeight when the animation begins, after layout has
            // filled it; exit is a zero-length fade so the overlay vanishes in the same frame the
            // base text takes the character.
            AnimatedVisibility(
                visible = animatedTextState.visibility[i].value,
                enter = slideInVertically(
                    initialOffsetY = remember(
                        animatedTextState,
                        i
                    ) {
                        { _: Int ->
                            (animatedTextState.lineHeight[i] * 0.5f).toInt()
                        }
                    },
                    animationSpec = jumpSpec
                ),
                exit = fadeOut(tween(0, 0), 0f)
            ) {
                // The whole string is laid out but only character i keeps a colour, so this glyph
                // lines up with the base text's glyph.
                Text(buildAnnotatedString {
                    addStyle(
                        textStyle.toSpanStyle().copy(color = Color.Transparent),
                        0,
                        i
                    )
                    addStyle(
                        textStyle.toSpanStyle().copy(color = Color.Transparent),
                        // exclusive
                        i + 1,
                        text.length
                    )
                    append(text)
                }, style = textStyle)
            }
        }
    }
}

/**
 * Uses the same layering as JumpingText, but each character slides in horizontally and fades in
 * from alpha 0 with tweens delayed by delayMillis. The per-character lists are built only on the
 * state's first use, not again when the text grows.
 */
@Composable
fun SlidingText(
    modifier: Modifier = Modifier,
    state: AnimatedTextState? = null,
    text: String,
    style: TextStyle? = null,
    intermediateDuration: Duration = 80.milliseconds,
    animateOnMount: Boolean = true,
    delayMillis: Int = 0
) {
    val textStyle = style ?: LocalTextStyle.current
    val animatedTextState = state ?: rememberAnimatedTextState()
    // First use of a state: one entry per character
    if (!animatedTextState.attached) {
        animatedTextState.attached = true
        animatedTextState.visibility = text.map { mutableStateOf(false) }
        animatedTextState.lineHeight = text.map { 0f }.toMutableList()
        animatedTextState.transformOrigin = text.map { TransformOrigin.Center }.toMutableList()
        animatedTextState.animationDuration = 2000.milliseconds
        animatedTextState.intermediateDuration = intermediateDuration
    }

    // Runs once while in composition; start waits for the first layout before showing anything.
    LaunchedEffect("SlidingAnimatedText", Dispatchers.IO) {
        if (animateOnMount) {
            animatedTextState.start()
        }
    }
    val transparentTextStyle = textStyle.copy(color = Color.Transparent)

    Box(
        modifier.clipToBounds()
    ) {
        Text(
            text,
            style = transparentTextStyle,
            onTextLayout = remember(text, animatedTextState) {
                { textLayout: TextLayoutResult ->
                    for (i in text.indices) {
                        animatedTextState.transformOrigin[i] = TransformOrigin(
                            (textLayout.multiParagraph.getBoundingBox(i).width / 2f +
                                    textLayout.multiParagraph.getHorizontalPosition(i, true)) / textLayout.multiParagraph.width,
                            // Rough estimation, for text below center lines
                            (0..textLayout.multiParagraph.getLineForOffset(i)).fold(0f) { p, it ->
                                p + (if (
                                    it == textLayout.multiParagraph.getLineForOffset(i)
                                ) {
                                    // no need to count the whole line
                                    textLayout.multiParagraph.getLineHeight(it) / 2f
                                } else {
                                    textLayout.multiParagraph.getLineHeight(it).toFloat()
                                })
                            } / textLayout.multiParagraph.height
                        )

                        animatedTextState.lineHeight[i] =
                            textLayout.multiParagraph.getLineHeight(textLayout.multiParagraph.getLineForOffset(i))
                    }
                    animatedTextState.layout.complete(Any())
                }
            }
        )


        if (animatedTextState.current >= 0) {
            Text(buildAnnotatedString {
                addStyle(
                    textStyle.toSpanStyle(),
                    0,
                    animatedTextState.current
                )
                addStyle(
                    transparentTextStyle.toSpanStyle(),
                    // exclusive
                    animatedTextState.current + 1,
                    text.length
                )
                append(text)
            }, style = textStyle)
        }

        for (i in text.indices) {
            // A positive initial x offset of half the line height starts each character to the
            // right of its place, for example 12 px for a 24 px line. It then moves left over the
            // default tween length after delayMillis, and the fade starts at the same delay.
            AnimatedVisibility(
                visible = animatedTextState.visibility[i].value,
                enter = slideInHorizontally(
                    initialOffsetX = remember(
                        animatedTextState,
                        i
                    ) {
                        { _: Int ->
                            (animatedTextState.lineHeight[i] * 0.5f).toInt()
                        }
                    },
                    animationSpec = tween(delayMillis = delayMillis)
                ).plus(fadeIn(tween(delayMillis = delayMillis), 0.0f)),
                exit = fadeOut(tween(0, 0), 0f)
            ) {
                Text(buildAnnotatedString {
                    addStyle(
                        textStyle.toSpanStyle().copy(color = Color.Transparent),
                        0,
                        i
                    )
                    addStyle(
                        textStyle.toSpanStyle().copy(color = Color.Transparent),
                        // exclusive
                        i + 1,
                        text.length
                    )
                    append(text)
                }, style = textStyle)
            }
        }
    }
}

/**
 * The per-character state of an animated text, filled in by the text on first use. start waits for
 * the text's layout, then brings the characters in one after the other, intermediateDuration apart;
 * once a character's animation (animationDuration) is over, the base text draws it (up to current).
 */
class AnimatedTextState {
    /**
     * Set by the composable that first uses this state; until then the lists below are empty and
     * start has nothing to show.
     */
    var attached = false
    /**
     * One flag per character, true while that character's overlay is shown.
     */
    var visibility: List<MutableState<Boolean>> = emptyList()
    var lineHeight: MutableList<Float> = mutableListOf()
    var transformOrigin: MutableList<TransformOrigin> = mutableListOf()
    var animationDuration: Duration = Duration.ZERO
    var intermediateDuration: Duration = Duration.ZERO
    /**
     * Snapshot state, so setting it recomposes the base text; it holds the highest index handed
     * off so far, with -1 meaning none.
     */
    var current by mutableIntStateOf(-1)
    /**
     * Completed by the first onTextLayout call, so line heights are measured before any overlay
     * reads them.
     */
    val layout = CompletableDeferred<Any>()

    /**
     * coroutineScope returns only after every launched hand-off finishes, so start resumes about
     * animationDuration after the last character appears.
     */
    suspend fun start() = coroutineScope {
        layout.await()
        // Resetting clears the base text, so a repeated start replays from an empty display.
        current = -1
        visibility.forEachIndexed { index, visible ->
            visible.value = true
            // Hand-offs run alongside the loop; each waits the same duration and they begin in
            // index order, so current rises in index order.
            launch {
                delay(animationDuration)
                current = index
                visible.value = false
            }
            // Gap between one character appearing and the next.
            delay(intermediateDuration)
        }
    }
}
