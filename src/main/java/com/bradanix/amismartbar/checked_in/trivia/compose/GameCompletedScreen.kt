/*
 * Builds the trivia end-of-game screen. A fixed-height box stacks a confetti layer over a column
 * that holds a jumping congratulations line, the score in a green pill and a game-completed
 * caption. PointsWidget runs two coroutines from composition: a one-off bounce of the score's
 * scale, and an endless loop that restarts the jumping-text state every four seconds.
 * endOfGameCelebration supplies the confetti as one centred burst plus sixty delayed copies at
 * random spots.
 */
package com.bradanix.amismartbar.checked_in.trivia.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex

import com.bradanix.core_kmm.shared.ui.format
import com.bradanix.core_kmm.shared.ui.getDrawableRes
import com.bradanix.core_kmm.shared.ui.getStringRes
import com.bradanix.core_kmm.shared.ui.xsp

import com.bradanix.amismartbar.R

import kotlinx.coroutines.delay

import nl.dionsegijn.konfetti.compose.KonfettiView
import nl.dionsegijn.konfetti.core.Party
import nl.dionsegijn.konfetti.core.Position
import nl.dionsegijn.konfetti.core.emitter.Emitter

import java.util.concurrent.TimeUnit

/**
 * Preview wraps the screen in the cropped trivia background with safe-drawing insets, using sample
 * points and title strings.
 */
@Preview
@Composable
fun GameCompletedScreenPreview() {
    val background = getDrawableRes(R.drawable.bg_trivia)
    Box(
        modifier = Modifier
            .fillMaxSize()
            .safeDrawingPadding()
            .paint(
                background,
                contentScale = ContentScale.Crop,
            )
    ) {
        GameCompletedScreen("1234","abcd")
    }
}

/**
 * points arrives already formatted as a string and is shown verbatim inside the pill.
 */
@Composable
fun GameCompletedScreen(points:String, gameTitle:String) {

    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        TriviaBox {
            // Boxed to place the confetti over top of the points column.
            Box(
                modifier = Modifier.height(500.dp)
            ) {
                // zIndex 10 draws the confetti above the points column. Without it the column,
                // declared later in the same Box, would paint on top.
                KonfettiView(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .fillMaxWidth()
                        .fillMaxHeight()
                        .zIndex(10f),
                    parties = endOfGameCelebration()
                )
                // At 350dp inside the 500dp box, the content sits in the upper part while the
                // confetti fills the whole box.
                Column(
                    modifier = Modifier
                        .padding(16.dp)
                        .height(350.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start
                ) {
                    PointsWidget(points,gameTitle)
                }
            }
        }
    }
}

@Composable
private fun PointsWidget(points: String,gameTitle:String) {
    val state = rememberAnimatedTextState()
    // remember keeps one Animatable across recompositions, so the effect below animates the same
    // value that graphicsLayer reads.
    val scale = remember { Animatable(1f) }

    // Keyed on Unit, so it runs once when the widget enters composition. Each animateTo suspends
    // until its spring settles, so the steps run in order: about 1s still, grow, 1s hold, shrink.
    LaunchedEffect(Unit) {
        // Grow the score from 1x to 1.5x then back down to 1x.
        scale.snapTo(1f)
        delay(1000)
        scale.animateTo(1.5f, spring(dampingRatio = Spring.DampingRatioMediumBouncy, stiffness = Spring.StiffnessMediumLow))
        delay(1000)
        scale.animateTo(1f, spring(dampingRatio = Spring.DampingRatioHighBouncy, stiffness = Spring.StiffnessMediumLow))
    }
    // The infinite loop ends only when the effect is cancelled on leaving composition. The first
    // start comes after 4s, then every 4s.
    LaunchedEffect(Unit) {
        while(true) {
            delay(4000)
            state.start()
        }
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 24.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp, Alignment.Top),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        JumpingText(
            state = state,
            text =getStringRes(R.string.congratulations),
            style = TextStyle(
                color = Color.White,
                fontSize = 32.xsp,
                fontWeight = FontWeight(700)
            )
        )
        Text(
            text = points,
            modifier = Modifier
                .graphicsLayer { scaleX = scale.value
                    scaleY = scale.value}
                .padding(vertical = 8.dp)
                .clip(RoundedCornerShape(38.dp))
                .background(Color(0xFF28B962))
                .padding(8.dp),
            color = Color.White,
            fontSize = 18.xsp,
            fontWeight = FontWeight(600)
        )
        Text(
            format(R.string.game_name_completed,gameTitle),
            style = TextStyle(
                color = Color.White,
                fontSize = 20.xsp,
                fontWeight = FontWeight(600),
                textAlign = TextAlign.Center,
            )
        )
    }
}


/**
 * Returns 61 parties: the base burst at index 0, and for each n in 1..60 a copy starting n seconds
 * later.
 */
fun endOfGameCelebration(): List<Party> {
    val colors = listOf(
        0xFCE18A.toInt(),
        0xFF726D.toInt(),
        0xF4306D.toInt(),
        0xB48DEF.toInt(),
    )
    // The base burst fires from the centre in every direction (spread 360) for 2 seconds at 10 per
    // second, about 20 particles.
    val party = Party(
        speed = 10f,
        maxSpeed = 30f,
        damping = 0.9f,
        angle = 0,
        spread = 360,
        colors = colors,
        emitter = Emitter(duration = 2, TimeUnit.SECONDS).perSecond(10),
        position = Position.Relative(0.5, 0.5),
    )

    val secondsRange = 60
    val parties = mutableListOf(party)
    // One extra burst per second at a random position.
    for (index in 1..secondsRange) {
        // Inserting at index into a list that already holds index elements appends, so burst n
        // lands at position n. Each coordinate is 1..90 divided by 100, giving 0.01 to 0.90, so
        // copies never start in the right or bottom tenth. The delay is in milliseconds, so the
        // last copy starts at 60000.
        parties.add(
            index,
            party.copy(
                position = Position.Relative(
                    (1..90).random() / 100.0,
                    (1..90).random() / 100.0,
                ),
                delay = index * 1000,
            )
        )
    }
    return parties
}
