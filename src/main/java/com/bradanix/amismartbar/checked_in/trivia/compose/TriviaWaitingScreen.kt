/*
 * Shows the trivia waiting screen: a title, a ring-shaped countdown over a wave band, and a number
 * counting down in the ring's center. TriviaWaitingScreen lays these out and hands the WaitTime to
 * TriviaWaitingScreenTimer, which drains the ring from waitTime.percentage to empty over
 * waitTime.timeUntilSec seconds. The number comes from AnimatedCounter, which runs its own
 * once-per-second coroutine from the truncated second count. Neither animation reads the other's
 * state, so ring and number stay in step only because both start from the same WaitTime.
 */
package com.bradanix.amismartbar.checked_in.trivia.compose

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.bradanix.amismartbar.R
import com.bradanix.core_kmm.barlink.iris.WaitTime
import com.bradanix.core_kmm.shared.ui.format
import com.bradanix.core_kmm.shared.ui.getXsp
import kotlinx.coroutines.delay
import kotlin.math.cos
import kotlin.math.sin

/**
 * Stacks the title, the wave-and-timer block and fixed bottom spacing inside TriviaBox; only the
 * title text depends on questionIndex and nextUp.
 */
@Composable
fun TriviaWaitingScreen(
    questionIndex: Int,
    waitTime: WaitTime,
    nextUp: String? = null
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Transparent)
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        TriviaBox(modifier = Modifier.fillMaxSize()) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(Modifier.height(80.dp))
                // A non-null nextUp replaces the numbered title completely, so questionIndex only
                // matters when nextUp is null.
                Text(
                    text = nextUp ?: format(R.string.trivia_waiting_screen_title, questionIndex),
                    color = Color.White,
                    fontSize = 28.getXsp(),
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center,
                )

                Spacer(Modifier.height(50.dp))
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                ) {
                    // The 50dp wave band is centered in the full-width Box, and the timer is
                    // declared after it, so the ring and counter are drawn on top of the waves.
                    Box(
                        modifier = Modifier
                            .height(50.dp)
                            .align(Alignment.Center)
                    ) {
                        TripleWave()
                    }
                    // Passing true means the timer's effect always takes the animating branch on
                    // this screen.
                    TriviaWaitingScreenTimer(true, waitTime)
                }
                Spacer(Modifier.height(50.dp))
                Spacer(Modifier.height(32.dp))
            }
        }


    }
}

/**
 * Draws a ring whose filled arc shrinks from the wait's current fraction to zero at a constant
 * rate, with a white dot at the arc's end and the seconds counter centered inside.
 */
@Composable
fun TriviaWaitingScreenTimer(startAnimation: Boolean, waitTime: WaitTime) {

    val percentage = remember { Animatable(1f) }

    // Keyed only on startAnimation, so a new waitTime passed in later does not restart or retime a
    // running animation.
    LaunchedEffect(startAnimation) {
        if (!startAnimation) {
            percentage.snapTo(1f) // Reset to 1 if not animating
            return@LaunchedEffect
        }
        // When percentage is 0 or negative the snap is skipped and the ring drains from its
        // current value, 1 on first launch. Duration example: timeUntilSec 12.5 gives a 12500 ms
        // tween.
        val cachedPercentage = waitTime.percentage
        if (cachedPercentage > 0) {
            percentage.snapTo(cachedPercentage.toFloat())
        }

        // Always animate to 0f
        percentage.animateTo(
            targetValue = 0f,
            animationSpec = tween(
                durationMillis = (waitTime.timeUntilSec * 1000).toInt(),
                easing = LinearEasing
            )
        )
    }

    Box(
        modifier = Modifier.fillMaxWidth()
            .padding(32.dp)
            .drawBehind {
                // Both discs use the default center of the drawing area, and radius 190f is in
                // pixels, so their on-screen size changes with screen density, unlike the dp-based
                // ring.
                drawCircle(
                    brush = Brush.linearGradient(listOf(Color(0x202428), Color(0xFF131314))),
                    radius = 190f
                )
                drawCircle(
                    brush = Brush.linearGradient(
                        listOf(
                            Color(0xFF364D83),
                            Color(0xFF57084D)
                        )
                    ), radius = 190f
                )

                // The ring's diameter is 100dp converted to pixels, and radius below is half of
                // this. Both arcs and the dot use this box centered on the drawing area.
                val arcSize = 100.dp.toPx()
                val sweepAngle = 339f
                // Rotating by -90 moves the arcs' 0° from the 3 o'clock position to 12 o'clock, so
                // angles below count clockwise from the top.
                rotate(degrees = -90f, pivot = center) {
                    // This first arc is a full 360° track, so it marks the whole ring, and the
                    // progress arc is painted over it.
                    drawArc(
                        color = Color(0x5F1F2124),
                        startAngle = 10f,
                        sweepAngle = 360f,
                        useCenter = false,
                        topLeft = Offset(center.x - arcSize / 2, center.y - arcSize / 2),
                        size = Size(arcSize, arcSize),
                        style = Stroke(
                            width = 50f,
                            cap = StrokeCap.Round,
                            join = StrokeJoin.Round
                        )
                    )
                    // Starts just past the top and covers at most 339°, which leaves a gap near 12
                    // o'clock. At percentage 0.5 it sweeps 169.5°, ending near 6 o'clock.
                    drawArc(
                        brush = Brush.sweepGradient(
                            colorStops = arrayOf(
                                0.0f to Color(0xFFED1E79),
                                0.5f to Color(0xFF7775BC),
                                0.9f to Color(0xFF00CCFF)
                            )
                        ),
                        startAngle = 12f + 0.2f,
                        sweepAngle = percentage.value * sweepAngle,
                        useCenter = false,
                        topLeft = Offset(center.x - arcSize / 2, center.y - arcSize / 2),
                        size = Size(arcSize, arcSize),
                        style = Stroke(
                            width = 50f,
                            cap = StrokeCap.Round,
                            join = StrokeJoin.Round
                        )
                    )
                }
                // Calculate position at the end of the filled slice
                val currentAngle = percentage.value * 339.0 + 12.0
                // The dot lies on the stroke's centerline, at half the arc box size, not on the
                // stroke's outer edge.
                val radius = arcSize / 2
                val angleRad = Math.toRadians(currentAngle)
                // Before rotation this puts angle 0 at the bottom (cx, cy+r). The 180° turn below
                // maps it to (cx + r·sin a, cy − r·cos a), which is clockwise from the top,
                // matching the arc. For example, p=1 gives 351°, just left of the top, where the
                // full arc ends.
                val x = center.x - (radius * sin(angleRad)).toFloat()
                val y = center.y + (radius * cos(angleRad)).toFloat()

                rotate(degrees = 180f, pivot = center) {
                    drawCircle(
                        color = Color.White,
                        radius = 22f,
                        center = Offset(x, y)
                    )
                }
            },
        contentAlignment = Alignment.Center
    ) {
        // The counter gets timeUntilSec rather than the animated percentage, so it ticks on its
        // own one-second delays.
        AnimatedCounter2(
            modifier = Modifier
                .align(Alignment.Center),
            waitTime.timeUntilSec
        )

    }
}


/** The counter for a wait given in seconds as the iris clock reports it; whole seconds are counted. */
@Composable
fun AnimatedCounter2(modifier: Modifier, waitTime: Double) = AnimatedCounter(modifier, waitTime.toInt())

/**
 * Counts down from waitTime one step per second, first sliding changed digits, then pulsing the
 * last steps, and ending on "GO".
 */
@Composable
fun AnimatedCounter(modifier: Modifier, waitTime: Int) {

    // The start value is remembered once, so a different waitTime passed on recomposition is
    // ignored.
    val count = remember { mutableIntStateOf(waitTime) }
    val scaleAnim = remember { Animatable(1f) }
    val alphaAnim = remember { Animatable(1f) }

    // Trace from 12: it steps down to 11 at once, then one step per second to 5, where the first
    // loop stops. With 5 or less it goes straight to the pulse loop, and with 0 or less nothing
    // runs.
    LaunchedEffect(Unit) {
        while (count.intValue > 5) {
            count.intValue--
            delay(1000)
        }
        // Each step takes 750 ms of growth plus 250 ms of fading, about one second in total. From
        // 5 it steps through 4, 3, 2, 1 and 0, and stops with "GO" at scale 2 and alpha 0, so it
        // ends invisible.
        while (count.intValue in 1..6) {
            count.intValue--
            scaleAnim.snapTo(1f)
            alphaAnim.snapTo(1f)
            scaleAnim.animateTo(2.0f, animationSpec = tween(durationMillis = 750))
            alphaAnim.animateTo(0f, animationSpec = tween(durationMillis = 250))
        }
    }

    var previousCount = remember { mutableIntStateOf(count.intValue) }
    SideEffect {
        previousCount = count
    }

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        val counterString = count.intValue.toString()
        val prevCounterString = previousCount.intValue.toString()

        // Each digit is its own Text or AnimatedContent, so going from 12 to 11 only the second
        // digit slides and the first digit stays still.
        counterString.forEachIndexed { index, char ->
            val previousChar = prevCounterString.getOrNull(index)
            val targetChar = if (previousChar == char) prevCounterString[index] else char

            // Only 3, 2, 1 and 0 read the scale and alpha. At 4 the pulse still runs, but the
            // digit is drawn by the sliding branch and does not pulse.
            if (count.intValue in 0..3) {
                Text(
                    text = if (count.intValue == 0) "GO" else "$targetChar",
                    fontSize = 40.getXsp(),
                    color = Color.White,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.graphicsLayer {
                        scaleX = scaleAnim.value
                        scaleY = scaleAnim.value
                        alpha = alphaAnim.value
                    }
                )
            } else {
                // The new character enters from one full height below while the old one leaves
                // upward, which gives a rolling-digit look.
                AnimatedContent(
                    targetState = targetChar,
                    transitionSpec = {
                        slideInVertically { fullHeight -> fullHeight } togetherWith slideOutVertically { fullHeight -> -fullHeight }
                    },
                    label = ""
                ) { targetChar ->
                    Text(
                        text = "$targetChar",
                        fontSize = 40.getXsp(),
                        color = Color.White,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }
    }
}
