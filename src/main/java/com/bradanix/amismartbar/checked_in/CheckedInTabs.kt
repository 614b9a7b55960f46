/*
 * Draws a bottom bar of tab buttons over a gradient that fades from transparent to black, and only
 * when more than one tab is given. The bar records its own measured size into the caller's
 * `buttonSize` state, and that width sets each button's width. Each tab reads the first pending
 * tutorial alert from `handler.tutorialList` to decide whether it is locked. Clicks on unlocked
 * tabs go to `handler.selectTab`, and the selected tab is drawn with a blue fill, a tinted icon
 * and white text.
 */
package com.bradanix.amismartbar.checked_in

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.Image
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.toSize
import com.bradanix.amismartbar.R
import com.bradanix.core_kmm.barlink.data.CustomAlert
import com.bradanix.core_kmm.barlink.viewmodel.CheckedInHandler
import com.bradanix.core_kmm.barlink.viewmodel.Tab
import com.bradanix.core_kmm.shared.ui.getColorRes
import com.bradanix.core_kmm.shared.ui.getDrawableRes
import com.bradanix.core_kmm.shared.ui.getLocal
import com.bradanix.core_kmm.shared.ui.noRippleClickable

@Composable
internal fun CheckedInTabs(tabs: List<Tab>, buttonSize: MutableState<Size>, selectedTab: Tab, handler: CheckedInHandler) {
    // With zero or one tab nothing is drawn at all, so the bar and its size report disappear
    // together.
    if (tabs.count() > 1) {
        // The size is measured after the 8dp side padding but before the top and navigation-bar
        // padding. For a 400dp-wide row, 384dp is stored, and each button becomes 96dp wide.
        Row(
            Modifier
                .fillMaxWidth()
                .background(
                    Brush.verticalGradient(
                        0f to Color.Transparent,
                        0.33f to Color.Black,
                    )
                )
                .padding(horizontal = 8.dp)
                .onGloballyPositioned { buttonSize.value = it.size.toSize() }
                .padding(top = 16.dp)
                .navigationBarsPadding(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top
        ) {
            // Each button is a quarter of the measured width whatever the tab count, so five or
            // more tabs can overflow the row.
            tabs.forEachIndexed { index, tab ->
                val isSelected = selectedTab == tab
                // Only the head of the tutorial list matters here. An empty list gives null, which
                // leaves the tab unlocked.
                val currentAlert = handler.tutorialList.collectAsState().value.firstOrNull()

                // While a tutorial is showing, every tab other than the tutorial's own is blurred and ignores clicks
                val isLocked = currentAlert?.let {
                    // Only Trivia and Arcade tutorials lock anything. Any other tutorial type
                    // leaves every tab usable.
                    when (it.tutorialType) {
                        CustomAlert.TutorialType.Trivia -> tab != Tab.Trivia
                        CustomAlert.TutorialType.Arcade -> tab != Tab.Arcade
                        else -> false
                    }
                } ?: false

                // The remember keys rebuild the click lambda when the lock state, handler, tab
                // list or index changes. This keeps the captured `isLocked` value current.
                Button(
                    onClick = remember(isLocked, handler, tabs, index) {
                        {
                            // This check stops a locked tab from being selected even though the
                            // button stays enabled.
                            if (!isLocked) {
                                // `tabs[index]` is the same element as `tab` in this iteration.
                                handler.selectTab(tabs[index])
                            }
                        }
                    },
                    modifier = Modifier
                        .width(with(LocalDensity.current) { buttonSize.value.width.toDp() } / 4)
                        .then(if (isLocked) Modifier.blur(2.dp).noRippleClickable {} else Modifier),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors().copy(
                        containerColor = if (isSelected) getColorRes(R.color.amiBlue) else Color.Transparent
                    ),
                    contentPadding = PaddingValues(horizontal = 8.dp, vertical = 2.dp)
                ) {
                    Column(
                        verticalArrangement = Arrangement.Bottom,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Material3 `Icon` tints the drawable with the button's content color.
                        // `Image` keeps the drawable's own colors for unselected tabs.
                        if (isSelected) {
                            Icon(
                                painter = getDrawableRes(tab.icon.drawableResId),
                                contentDescription = tab.text.getLocal()
                            )
                        } else {
                            Image(
                                painter = getDrawableRes(tab.icon.drawableResId),
                                contentDescription = tab.text.getLocal()
                            )
                        }
                        // Two lines let longer labels wrap inside the narrow quarter-width
                        // buttons.
                        Text(
                            text = tab.text.getLocal(),
                            maxLines = 2,
                            style = TextStyle(
                                color = if (isSelected) Color.White else getColorRes(R.color.amiTabBarGray),
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Medium,
                                textAlign = TextAlign.Center,
                            )
                        )
                    }
                }
            }
        }
    }
}
