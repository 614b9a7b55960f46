/*
 * Wraps screen content in a slide-in entrance animation and layers loading indicators over it.
 * alertListener is composed on every recomposition, before either branch. When isLoading and
 * showLoader are both true, a full-screen indicator replaces the content. When isLoading is true
 * but showLoader is false, the content stays visible under a transparent overlay that swallows
 * clicks and shows a centered spinner. The transition state is keyed on screen, so a new screen
 * value replays the slide.
 */
package com.bradanix.core_kmm.shared.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.VisibilityThreshold
import androidx.compose.animation.core.spring
import androidx.compose.animation.slideInHorizontally
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.zIndex

@Composable
fun AnimationBox(
    padding: PaddingValues,
    screen: Any,
    isLoading: Boolean,
    showLoader: Boolean = true,
    alertListener: @Composable () -> Unit,
    content: @Composable () -> Unit,
) {
    // Starts at false with target true, so AnimatedVisibility animates in on first composition;
    // remember(screen) builds a fresh state when screen changes.
    val state = remember(screen) {
        MutableTransitionState(false).apply { targetState = true }
    }

    alertListener()

    if (isLoading && showLoader) {
        // full-screen loader instead of the content
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background),
            contentAlignment = Alignment.TopStart
        ) {
            CircularProgressIndicator(
                modifier = Modifier.align(Alignment.Center),
            )
        }
    } else {
        // The slide starts at initialOffsetX = { it }, one full width to the right, and settles on
        // a medium-stiffness spring; a 1080 px wide box enters from x = 1080.
        AnimatedVisibility(
            visibleState = state,
            enter = slideInHorizontally(animationSpec = spring(
                stiffness = Spring.StiffnessMedium,
                visibilityThreshold = IntOffset.VisibilityThreshold
            ), initialOffsetX = { it })
        ) {
            Box(modifier = Modifier.padding(paddingValues = padding)) {
                content()

                //overlapping, transparent loading screen
                if (isLoading) {
                    // Drawn after content in the same Box and given zIndex 2, so it sits on top.
                    // The empty clickable absorbs taps, so the content underneath cannot be
                    // pressed while loading.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(Color.Transparent)
                            .clickable(onClick = {})
                            .zIndex(2f),
                        contentAlignment = Alignment.TopStart
                    ) {
                        CircularProgressIndicator(
                            modifier = Modifier.align(Alignment.Center),
                        )
                    }
                }
            }
        }
    }
}
