/*
 * Shared Compose helpers: a global font scale applied through the xsp extension, a modifier that
 * paints a linear gradient at any angle, two pager layouts driven by a caller-supplied tab widget,
 * and extensions that resolve moko-resources strings, colors and images against the current
 * Android context. Both pagers hand the tab widget a callback that moves the pager to an index, so
 * the widget drives page changes without holding pager state. The JvmName-annotated functions
 * expose the same extensions under separate JVM names.
 */
package com.bradanix.core_kmm.shared.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.bradanix.core_kmm.SharedRes
import dev.icerock.moko.resources.ColorResource
import dev.icerock.moko.resources.ImageResource
import dev.icerock.moko.resources.StringResource
import dev.icerock.moko.resources.desc.StringDesc
import dev.icerock.moko.resources.desc.desc
import dev.icerock.moko.resources.desc.color.ColorDesc
import dev.icerock.moko.resources.desc.color.getColor
import dev.icerock.moko.resources.desc.image.ImageDescResource
import kotlinx.coroutines.launch
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Read on every xsp evaluation, so 18.xsp with a scaler of 1.2 yields 21.6 sp; changing it only
 * affects values computed afterwards.
 */
var fontScaler = 1.0
val Number.xsp get() = (toFloat() * fontScaler).sp
@JvmName("xspOf") fun getXsp(res: Number) = res.xsp
@JvmName("xspExt") fun Number.getXsp() = xsp
@JvmName("fontScalerSet") fun setFontScaler(value: Double) { fontScaler = value }
/**
 * A top-level val is built once at initialization, so this fontSize keeps whatever fontScaler held
 * then and ignores later setFontScaler calls.
 */
val buttonTextStyle = TextStyle(
    color = Color.White,
    fontSize = 18.xsp,
    fontWeight = FontWeight.Bold,
    letterSpacing = 0.3.sp,
    textAlign = TextAlign.Center,
    lineHeight = 24.sp,
)
@JvmName("buttonTextStyleOf") fun getButtonTextStyle() = buttonTextStyle

@Composable
fun Modifier.angledGradientBackground(
    colors: List<Color> = listOf(
        SharedRes.colors.gradientButtonEnd.local,
        SharedRes.colors.gradientButtonStart.local
    ),
    angle: Float,
    shape: Shape = RectangleShape,
) = this
    .clip(shape)
    .then(Modifier.drawBehind {
        // Degrees to radians. The radius is half the diagonal, so the offset lands on the circle
        // enclosing the whole rectangle.
        val angleRad = angle / 180f * PI
        val x = cos(angleRad).toFloat()
        val y = sin(angleRad).toFloat()
        val radius = sqrt((size.width.pow(2) + size.height.pow(2)))/ 2f
        // Worked case: 100x50 at 0 degrees gives an offset of (105.9, 25), clamped to (100, 25).
        // Start becomes (0, 25), so the gradient runs left to right. At 90 degrees the end is (50,
        // 0) and the start is (50, 50), so the gradient runs bottom to top because y is flipped.
        val offset = center + Offset(x*radius, y*radius)
        // Gradient end point along the angle, clamped to the drawing bounds
        val exactOffset = Offset(
            x = minOf(offset.x.coerceAtLeast(0f), size.width),
            y = size.height - minOf(offset.y.coerceAtLeast(0f), size.height)
        )
        // The start is the end mirrored through the centre, so the gradient spans symmetrically
        // across the box.
        drawRect(
            brush = Brush.linearGradient(
                colors = colors,
                start = Offset(size.width, size.height) - exactOffset,
                end = exactOffset
            ),
            size = size
        )
    })


@Composable
fun HorizontalTabPager(
    initialPage: Int,
    onSelectedTab: (selectedTabIndex: Int) -> Unit,
    tabWidget: @Composable (onTabSelected: (index: Int) -> Unit) -> Unit,
    screens: Array<@Composable () -> Unit?>,
) {
    val screens = screens.filterNotNull()
    val coroutineScope = rememberCoroutineScope()
    // The page count comes from the list built above, so page indices index into it.
    val state = rememberPagerState(initialPage = initialPage) { screens.size }

    // Keyed on currentPage, so the caller is told of the initial page and of every page change,
    // whether from swipes or from tab taps.
    LaunchedEffect(state.currentPage) {
        onSelectedTab(state.currentPage)
    }

    // Tab taps animate the scroll. The launch runs in the remembered scope because
    // animateScrollToPage suspends.
    tabWidget({
        coroutineScope.launch {
            state.animateScrollToPage(it)
        }
    })

    HorizontalPager(state = state, verticalAlignment = Alignment.Top) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            screens[it]()
        }
    }
}

@Composable
fun BottomTabBar(
    staticContent: @Composable (innerPadding: PaddingValues, content: @Composable () -> Unit) -> Unit,
    tabWidget: @Composable (onTabSelected: (index: Int) -> Unit) -> Unit,
    screens: Array<@Composable (PaddingValues) -> Unit?>
) {
    // Unlike HorizontalTabPager, this has no initial page and no selection callback, so swipes are
    // not reported back to the tab widget.
    val screens = screens.filterNotNull()
    val coroutineScope = rememberCoroutineScope()
    val pagerState = rememberPagerState { screens.size }

    Scaffold(
        bottomBar = {
            tabWidget({
                coroutineScope.launch {
                    // Jumps without animation.
                    pagerState.scrollToPage(it)
                }
            })
        }
    ) { paddingValues ->
        staticContent(paddingValues) {
            HorizontalPager(state = pagerState, verticalAlignment = Alignment.Top) {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                    // Each screen receives the Scaffold padding, which keeps its content clear of
                    // the bottom bar.
                    screens[it](paddingValues)
                }
            }
        }
    }
}

val StringDesc.local: String
    /**
     * Resolving needs a Context, so this only works inside composition.
     */
    @Composable get() = toString(LocalContext.current)

val StringResource.local: String
    @Composable get() = desc().local

val ColorResource.local: Color
    @Composable get() {
        val context = LocalContext.current
        return Color(getColor(context))
    }

val ColorDesc.local: Color
    @Composable get() = Color(getColor(LocalContext.current))

/**
 * Turns a nullable Color into a non-null one, using white as the fallback.
 */
fun Color?.orWhite() = this ?: Color.White

val ImageResource.local: Painter
    @Composable get() = painterResource(this.drawableResId)

val ImageDescResource.local: Painter
    @Composable get() = resource.local

/**
 * These overloads share one JVM name and are told apart by parameter type. Each one delegates to
 * the matching local extension.
 */
@Composable @JvmName("localOf") fun getLocal(res: StringDesc) = res.local
@Composable @JvmName("localExt") fun StringDesc.getLocal() = local
@Composable @JvmName("localOf") fun getLocal(res: StringResource) = res.local
@Composable @JvmName("localExt") fun StringResource.getLocal() = local
@Composable @JvmName("localOf") fun getLocal(res: ColorResource) = res.local
@Composable @JvmName("localExt") fun ColorResource.getLocal() = local
@Composable @JvmName("localOf") fun getLocal(res: ColorDesc) = res.local
@Composable @JvmName("localExt") fun ColorDesc.getLocal() = local
@Composable @JvmName("localOf") fun getLocal(res: ImageResource) = res.local
@Composable @JvmName("localExt") fun ImageResource.getLocal() = local
@Composable @JvmName("localOf") fun getLocal(res: ImageDescResource) = res.local
@Composable @JvmName("localExt") fun ImageDescResource.getLocal() = local

/**
 * Non-composable variant for code that already holds a Context.
 */
fun ColorResource.toColor(context: android.content.Context) = Color(this.getColor(context))
